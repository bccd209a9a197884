/*
 * Handles two updates for the home fragment, chosen by kind: kind 0 treats any Boolean value as a
 * signal and calls onDataRefreshed, and every other kind stores a category list and rebuilds the
 * playlist row. The playlist path needs an attached activity, which becomes the CategoryAdapter3's
 * context. It hides ll_Playlist for a null or empty list, and otherwise shows it and binds a
 * vertical list.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.CategoryAdapter3;
import app.epg.PopUpHelper;
import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.goiptv.R;
import app.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class PlaylistObserver implements Observer {
	public final int kind;

	public final HomeFragment fragment;

	public PlaylistObserver(HomeFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onChanged(final Object it) {
		switch (kind) {
			case 0: {
				HomeFragment fragment0 = this.fragment;
				// The Boolean's value is never read; every emission, true or false, triggers the
				// refresh.
				Boolean it0 = (Boolean) it;
				HomeFragment.Companion companion = HomeFragment.Companion;
				Intrinsics.checkNotNullParameter(fragment0, "this$0");
				fragment0.onDataRefreshed();
				break;
			}
			default: {
				HomeFragment fragment0 = this.fragment;
				ArrayList<CategoryModel> it0 = (ArrayList<CategoryModel>) it;
				HomeFragment.Companion companion = HomeFragment.Companion;
				Intrinsics.checkNotNullParameter(fragment0, "this$0");
				// Stored even when the activity is gone, so the field stays current although the
				// views are not touched.
				fragment0.categories = it0;
				FragmentActivity activity = fragment0.getActivity();
				if (activity != null) {
					Collection categories = fragment0.categories;
					LinearLayout ll_Playlist = null;
					if (categories == null || categories.isEmpty()) {
						int res = R.id.ll_Playlist;
						ll_Playlist = (LinearLayout) fragment0.getCachedView(res);
						if (ll_Playlist != null) {
							ViewAnimUtils.hideView(ll_Playlist, false, 1);
						}
					} else {
						int res = R.id.ll_Playlist;
						ll_Playlist = (LinearLayout) fragment0.getCachedView(res);
						if (ll_Playlist != null) {
							ViewAnimUtils.showView(ll_Playlist, false, 1);
						}
						ArrayList<CategoryModel> list = fragment0.categories;
						// The list is known to be non-empty here, so the adapter never receives
						// null.
						PopUpHelper pp = fragment0.getPopUpHelper();
						fragment0.liveAdapter = new CategoryAdapter3(
								list,
								activity,
								"playlist",
								pp,
								fragment0
						);
						RecyclerView recyclerView = null;
						int res2 = R.id.recyclerViewPlaylist;
						recyclerView = (RecyclerView) fragment0.getCachedView(res2);
						if (recyclerView != null) {
							Context context = fragment0.getContext();
							// Orientation 1 is LinearLayoutManager.VERTICAL, not reversed; a new
							// layout manager replaces any earlier one on each update and is set
							// before the adapter below.
							recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
						}

						int res3 = R.id.recyclerViewPlaylist;
						RecyclerView adapterRecyclerView = (RecyclerView) fragment0.getCachedView(res3);
						if (adapterRecyclerView != null) {
							CategoryAdapter3 adapter = fragment0.liveAdapter;
							adapterRecyclerView.setAdapter(adapter);
						}
					}

				}
				break;
			}
		}
	}
}
