/*
 * Reflects an RxJava Boolean stream on the external-player list screen: subscribing hides the list
 * and empty view and shows a progress bar, onNext fills the RecyclerView with an AppListAdapter
 * over appList, and errors fall back to the empty state.
 */
package app.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.goiptv.R

import adapter.AppListAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ExternalPlayerListObserver(private val activity: ShowExternalPlayerListActivity) : Observer<Boolean> {

    override fun onSubscribe(d: Disposable) {
        activity.findViewById<View?>(R.id.includeNoDataLayout)?.visibility = View.GONE
        activity.findViewById<RecyclerView?>(R.id.recyclerView)?.visibility = View.GONE
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.VISIBLE
    }

    override fun onComplete() {
        // Completion only hides the progress bar; the list and empty view are left as onNext set
        // them.
        activity.findViewById<View?>(R.id.include_progress_bar)?.visibility = View.GONE
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        ShowExternalPlayerListActivity.showList(activity, false)
    }

    override fun onNext(t: Boolean) {
        // The list is shown only when the value is true and appList has entries; any other case
        // shows the empty state.
        if (t && !activity.appList.isNullOrEmpty()) {
            ShowExternalPlayerListActivity.showList(activity, true)

            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.run {
                LayoutHelper.setLinearLayoutManager(1, false, this)
            }

            activity.findViewById<RecyclerView?>(R.id.recyclerView)?.run {
                this.adapter = AppListAdapter(activity, activity.appList!!, activity)
            }
        } else {
            ShowExternalPlayerListActivity.showList(activity, false)
        }
    }
}
