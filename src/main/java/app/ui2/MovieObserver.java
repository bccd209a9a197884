/*
 * Handles two list updates for the home fragment, chosen by kind: kind 0 stores recent movies, and
 * any other kind stores the list for the movie continue-watching row. Each branch saves the list
 * on the fragment and hides its row when the list is null or empty. Otherwise it shows the row and
 * binds a new StreamAdapter to the matching RecyclerView. The stored movies also feed
 * DashboardScrollObserver's banner fallback.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import adapter.StreamAdapter;
import app.epg.PopUpHelper;
import app.prefs.AppSettings;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;
import app.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class MovieObserver implements Observer {
	/**
	 * Selects the branch in onChanged: 0 for recent movies, every other value for the favourites
	 * row.
	 */
	public final int kind;

	public final HomeFragment fragment;

	public MovieObserver(HomeFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(final Object it) {
		switch (this.kind) {
			case 0: {
				HomeFragment fragment0 = this.fragment;
				ArrayList<StreamDataModel> it0 = (ArrayList<StreamDataModel>) it;
				HomeFragment.Companion companion = HomeFragment.Companion;
				Intrinsics.checkNotNullParameter(fragment0, "this$0");
				// Stored before the context check, so the banner fallback sees the movies even
				// when the fragment has no context and the row is left as it was.
				fragment0.movies = it0;
				Context context = fragment0.getContext();
				if (context != null) {
					Collection movies = fragment0.movies;
					if (movies == null || movies.isEmpty()) {
						int res = R.id.ll_outer_recent_movie;
						LinearLayout ll_outer_recent_movie = (LinearLayout) fragment0.getCachedView(res);
						if (ll_outer_recent_movie != null) {
							ViewAnimUtils.hideView(ll_outer_recent_movie, false, 1);
						}
					} else {
						int res = R.id.ll_outer_recent_movie;
						LinearLayout ll_outer_recent_movie = (LinearLayout) fragment0.getCachedView(res);
						if (ll_outer_recent_movie != null) {
							ViewAnimUtils.showView(ll_outer_recent_movie, false, 1);
						}
						ArrayList<StreamDataModel> list = fragment0.movies;
						Intrinsics.checkNotNull(list);

						// A new adapter is built on every update rather than refreshing the old
						// one; the fragment itself and its PopUpHelper are passed in along with
						// the string arguments as given.
						PopUpHelper pp = fragment0.getPopUpHelper();
						fragment0.movieAdapter = new StreamAdapter(
								list,
								context,
								"movie",
								"-1",
								false,
								fragment0,
								pp
						);
						RecyclerView recyclerView = null;
						int res2 = R.id.recyclerViewRecentMovie;
						recyclerView = (RecyclerView) fragment0.getCachedView(res2);
						if (recyclerView != null) {
							StreamAdapter adapter = fragment0.movieAdapter;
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
				// Unlike kind 0, showing or hiding this row does not wait for a context; only the
				// adapter step needs one.
				fragment0.favourites = it0;
				Collection collection = fragment0.favourites;
				TextView continueWatchText;
				if (collection == null || collection.isEmpty()) {
					int res = R.id.ll_recent_watch_movie;
					LinearLayout ll_recent_watch_movie = (LinearLayout) fragment0.getCachedView(res);
					if (ll_recent_watch_movie != null) {
						ViewAnimUtils.hideView(ll_recent_watch_movie, false, 1);
					}
				} else {// SharedPreference related variable taking
					SharedPreferences preferences = AppSettings.preferences;
					String inferredType = "xtream code api";
					// With no preferences the login type is null and the default is compared
					// instead; a missing key also yields the default, so only a stored value of
					// exactly the m3u string changes the heading.
					String login_type = preferences != null
							? preferences.getString("login_type", "xtream code api")
							: null;
					// Example: a stored type of "xtream code m3u" sets the continue-watching
					// heading, while "xtream code api" or no stored value leaves the heading text
					// unchanged.
					if ("xtream code m3u".equals(login_type != null ? login_type : inferredType)) {
						int res = R.id.text_continue_watch;
						continueWatchText = (TextView) fragment0.getCachedView(res);
						if (continueWatchText != null) {
							continueWatchText.setText(fragment0.getString(R.string.continues_watch));
						}
					}

					int res2 = R.id.ll_recent_watch_movie;
					LinearLayout ll_recent_watch_movie1 = (LinearLayout) fragment0.getCachedView(res2);
					if (ll_recent_watch_movie1 != null) {
						ViewAnimUtils.showView(ll_recent_watch_movie1, false, 1);
					}
					Context context = fragment0.getContext();
					if (context != null) {
						ArrayList<StreamDataModel> list = fragment0.favourites;
						Intrinsics.checkNotNull(list);
						PopUpHelper pp = fragment0.getPopUpHelper();
						// Kept in the fragment's searchAdapter field; the next update replaces it.
						fragment0.searchAdapter = new StreamAdapter(
								list,
								context,
								"recent_watch_movie",
								"-4",
								false,
								fragment0,
								pp
						);
						RecyclerView recyclerView = null;
						int res3 = R.id.recyclerViewRecentWatchMovie;
						recyclerView = (RecyclerView) fragment0.getCachedView(res3);
						if (recyclerView != null) {
							StreamAdapter adapter = fragment0.searchAdapter;
							recyclerView.setAdapter(adapter);
						}
					}
				}
				break;
			}
		}
	}
}
