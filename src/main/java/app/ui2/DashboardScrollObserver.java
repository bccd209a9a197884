/*
 * Reacts to two events for the home fragment: scroll changes of a NestedScrollView, which recolor
 * the host DashboardActivity's app bar, and list updates from an androidx Observer, which pick the
 * items for the banner. The list path reads fragment.movies and fragment.series, which
 * MovieObserver and SeriesObserver fill in their kind 0 branches, so the fallback only has content
 * once those updates have arrived. The chosen items are kept in fragment.searchResults and passed
 * to setupBanner.
 */
package app.ui2;

import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import app.utils.StreamUtilsKt;
import com.velbevel.devplayer.activities.DashboardActivity;
import com.velbevel.devplayer.models.StreamDataModel;
import com.velbevel.goiptv.R;
import app.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.Collection;

public final class DashboardScrollObserver implements Observer, NestedScrollView.OnScrollChangeListener {
	public final HomeFragment fragment;

	public DashboardScrollObserver(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		Fragment fragment0 = this.fragment;

		HomeFragment.Companion companion = HomeFragment.Companion;
		Intrinsics.checkNotNullParameter(fragment0, "this$0");
		FragmentActivity fragmentActivity = fragment0.getActivity();
		// A detached fragment with no activity, or a host other than DashboardActivity, leaves the
		// app bar untouched.
		if (fragmentActivity != null && fragmentActivity instanceof DashboardActivity) {
			DashboardActivity activity = (DashboardActivity) fragmentActivity;
			// The threshold is strict: scrollY 501 on a phone in portrait gives the primary dark
			// color, while 500 still counts as the top region and clears the bar.
			if (scrollY > 500) {
				// On tablets or in landscape the bar stays transparent even when scrolled far
				// down; only phones in portrait get a solid color.
				if (StreamUtilsKt.isTablet(activity) || StreamUtilsKt.isLandscape(activity)) {
					int id = R.id.appbarMain;
					ViewGroup appbar = (ConstraintLayout) activity.findCachedView(id);
					if (appbar != null) {
						appbar.setBackgroundColor(
								ContextCompat.getColor(activity, R.color.transparent)
						);
					}
				} else {
					int id = R.id.appbarMain;
					ViewGroup appbar = (ConstraintLayout) activity.findCachedView(id);
					if (appbar != null) {
						appbar.setBackgroundColor(
								StreamUtilsKt.getPrimaryDarkColor(activity)
						);
					}
				}
			} else {
				int id = R.id.appbarMain;
				ViewGroup appbar = (ConstraintLayout) activity.findCachedView(id);
				if (appbar != null) {
					appbar.setBackgroundColor(
							ContextCompat.getColor(activity, R.color.transparent)
					);
				}
				// Runs on every scroll event with scrollY at or below 500, not only at exactly 0,
				// so the activity's handler can be called many times in a row.
				activity.onScrolledToTop();
			}
		}
	}


	@Override
	public void onChanged(final Object it) {
		HomeFragment fragment0 = this.fragment;
		ArrayList<StreamDataModel> it0 = (ArrayList<StreamDataModel>) it;

		HomeFragment.Companion companion = HomeFragment.Companion;
		Intrinsics.checkNotNullParameter(fragment0, "this$0");
		// The value is cast unchecked to a StreamDataModel list; a null value takes the fallback
		// branch just like an empty one.
		Collection collection = it0;
		if (collection == null || collection.isEmpty()) {
			// no items given: fall back to the recent movies and series
			fragment0.searchResults = new ArrayList();
			Collection list = fragment0.movies;
			if (list != null && !list.isEmpty()) {
				ArrayList arr = fragment0.searchResults;
				if (arr != null) {
					ArrayList<StreamDataModel> list2 = fragment0.movies;
					Intrinsics.checkNotNull(list2);
					arr.addAll(list2);
				}
			}
			Collection list3 = fragment0.series;
			if (list3 != null && !list3.isEmpty()) {
				ArrayList arr2 = fragment0.searchResults;
				if (arr2 != null) {
					ArrayList<StreamDataModel> list4 = fragment0.series;
					Intrinsics.checkNotNull(list4);
					arr2.addAll(list4);
				}
			}
		} else {
			// A non-empty update is stored by reference, so later changes to that same list show
			// up in searchResults.
			fragment0.searchResults = it0;
		}

		try {
			// Worked example: an empty update with 3 movies and 2 series stored gives 5 results
			// with the movies first, so the backdrop is shown and the banner gets all 5; with
			// neither stored the list stays empty and the backdrop is hidden.
			Collection arrList = fragment0.searchResults;
			if (arrList == null || arrList.isEmpty()) {
				int res = R.id.rl_backdrop;
				RelativeLayout rl_backdrop = (RelativeLayout) fragment0.getCachedView(res);
				if (rl_backdrop != null) {
					ViewAnimUtils.hideView(rl_backdrop, false, 1);
				}
			} else {
				int res = R.id.rl_backdrop;
				RelativeLayout rl_backdrop = (RelativeLayout) fragment0.getCachedView(res);
				if (rl_backdrop != null) {
					ViewAnimUtils.showView(rl_backdrop, false, 1);
				}

				int res2 = R.id.outer_nested_view;
				NestedScrollView outer_nested_view = (NestedScrollView) fragment0.getCachedView(res2);
				if (outer_nested_view != null) {
					ViewAnimUtils.showView(outer_nested_view, false, 1);
				}
				ArrayList<StreamDataModel> searchResult = fragment0.searchResults;
				Intrinsics.checkNotNull(searchResult);
				fragment0.setupBanner(searchResult);
			}
		} catch (Exception e) {
			// Any exception from the view lookups or setupBanner hides the backdrop instead of
			// propagating, and outer_nested_view keeps whatever state the try block reached.
			int res = R.id.rl_backdrop;
			RelativeLayout rl_backdrop = (RelativeLayout) fragment0.getCachedView(res);
			if (rl_backdrop != null) {
				ViewAnimUtils.hideView(rl_backdrop, false, 1);
			}
		}
	}
}
