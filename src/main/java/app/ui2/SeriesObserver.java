/*
 * Mirrors MovieObserver for series: kind 0 stores the recent series list, and any other kind
 * stores the recently watched series. Each branch writes its list to the fragment and hides its
 * row for a null or empty list. Otherwise it shows the row and binds a fresh StreamAdapter to the
 * matching RecyclerView. fragment.series is also read by DashboardScrollObserver, which appends it
 * after the movies when the banner falls back.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StreamAdapter;
import app.epg.PopUpHelper;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;
import app.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class SeriesObserver implements Observer {
	/**
	 * 0 selects the recent series branch; every other value selects the recently watched branch.
	 */
	public final int kind;

	public final HomeFragment fragment;

	public SeriesObserver(HomeFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(final Object it) {
		switch (kind) {
			case 0: {
				HomeFragment fragment0 = this.fragment;
				ArrayList<StreamDataModel> it0 = (ArrayList<StreamDataModel>) it;
				HomeFragment.Companion companion = HomeFragment.Companion;
				Intrinsics.checkNotNullParameter(fragment0, "this$0");
				// Saved before the context check so the banner fallback can use it even when the
				// row is not updated for lack of a context.
				fragment0.series = it0;
				Context context = fragment0.getContext();
				if (context != null) {
					Collection series = fragment0.series;
					if (series == null || series.isEmpty()) {
						int res = R.id.ll_outer_recent_series;
						LinearLayout ll_outer_recent_series = (LinearLayout) fragment0.getCachedView(res);
						if (ll_outer_recent_series != null) {
							ViewAnimUtils.hideView(ll_outer_recent_series, false, 1);
						}
					} else {
						int res = R.id.ll_outer_recent_series;
						LinearLayout ll_outer_recent_series = (LinearLayout) fragment0.getCachedView(res);
						if (ll_outer_recent_series != null) {
							ViewAnimUtils.showView(ll_outer_recent_series, false, 1);
						}
						ArrayList<StreamDataModel> list = fragment0.series;
						Intrinsics.checkNotNull(list);

						PopUpHelper pp = fragment0.getPopUpHelper();
						// A new adapter replaces the previous one on every update; its string
						// arguments differ from the watched row's, which uses
						// "recent_watch_series" and "-4".
						fragment0.seriesAdapter = new StreamAdapter(
								list,
								context,
								"series",
								"-1",
								false,
								fragment0,
								pp
						);
						RecyclerView recyclerView = null;
						int res2 = R.id.recyclerViewRecentSeries;
						recyclerView = (RecyclerView) fragment0.getCachedView(res2);
						if (recyclerView != null) {
							StreamAdapter adapter = fragment0.seriesAdapter;
							recyclerView.setAdapter(adapter);
						}
					}

				}
				break;
			}
			default: {
				HomeFragment fragment0 = this.fragment;
				ArrayList<StreamDataModel> it0 = (ArrayList<StreamDataModel>) it;
				HomeFragment.Companion companion = HomeFragment.Companion;
				Intrinsics.checkNotNullParameter(fragment0, "this$0");
				// The watched row's visibility is updated without a context; only building the
				// adapter needs one, so with no context the row can be shown while still holding
				// its old adapter.
				fragment0.recentWatched = it0;
				Collection series = fragment0.recentWatched;
				if (series == null || series.isEmpty()) {
					int res = R.id.ll_recent_watch_series;
					LinearLayout ll_recent_watch_series = (LinearLayout) fragment0.getCachedView(res);
					if (ll_recent_watch_series != null) {
						ViewAnimUtils.hideView(ll_recent_watch_series, false, 1);
					}
				} else {
					int res = R.id.ll_recent_watch_series;
					LinearLayout ll_recent_watch_series = (LinearLayout) fragment0.getCachedView(res);
					if (ll_recent_watch_series != null) {
						ViewAnimUtils.showView(ll_recent_watch_series, false, 1);
					}
					Context context = fragment0.getContext();
					if (context != null) {
						ArrayList<StreamDataModel> list = fragment0.recentWatched;
						Intrinsics.checkNotNull(list);
						PopUpHelper pp = fragment0.getPopUpHelper();
						// Stored in the fragment's favouriteAdapter field, which is the adapter
						// the watched row's RecyclerView receives below.
						fragment0.favouriteAdapter = new StreamAdapter(
								list,
								context,
								"recent_watch_series",
								"-4",
								false,
								fragment0,
								pp
						);
						RecyclerView recyclerView = null;
						int res2 = R.id.recyclerViewRecentWatchSeries;
						recyclerView = (RecyclerView) fragment0.getCachedView(res2);
						if (recyclerView != null) {
							StreamAdapter adapter = fragment0.favouriteAdapter;
							recyclerView.setAdapter(adapter);
						}
					}
				}
				break;
			}
		}
	}
}
