package app.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.goiptv.R

import adapter.AppListAdapter

/**
 * Drives the external-player list screen from a stream that emits whether the app list is ready.
 */
class ExternalPlayerListObserver(private val activity: ShowExternalPlayerListActivity) : pa.b_2<Boolean> {

    /**
     * On subscribe, hides both the empty-state layout and the list so that only the progress bar
     * shows while loading.
     */
    override fun a(d: ra.b_2) {
        activity.findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    override fun onComplete() {
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ShowExternalPlayerListActivity.setListVisibility(activity, false)
    }

    override fun onNext(t: Boolean) {
        // A true signal alone is not enough; an empty or null app list still falls through to the
        // empty state.
        if (t && !activity.appList.isNullOrEmpty()) {
            ShowExternalPlayerListActivity.setListVisibility(activity, true)

            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.run {
                RecyclerViewUtils.setLinearLayout(1, false, this)
            }

            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.run {
                // The list is non-null here because the check above already passed.
                this.adapter = AppListAdapter(activity, activity.appList!!, activity)
            }
        } else {
            ShowExternalPlayerListActivity.setListVisibility(activity, false)
        }
    }
}
