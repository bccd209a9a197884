/*
 * Lists installed applications so the user can pick one to add as an external player. On create,
 * ContentLoader runs in mode 1 on an io thread, and ExternalPlayerListObserver receives its output
 * on the main thread. showList switches the screen between the list and the no-data layout and
 * always hides the progress bar. Tapping an app opens a confirmation dialog whose
 * PlayerConfirmListener carries the chosen app's name and package.
 */
package com.velbevel.devplayer.activities

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.goiptv.R
import adapter.AppListAdapter
import app.prefs.ExternalPlayerDatabase
import ui.ContentLoader
import app.ui.BaseShowPlayerListActivity
import app.ui.ExternalPlayerListObserver
import ui.PlayerConfirmListener
import app.utils.applyTheme
import app.utils.showConfirmationDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ShowExternalPlayerListActivity : BaseShowPlayerListActivity(),
    AppListAdapter.AppClickListener {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ExternalPlayerDatabase
    var appList: ArrayList<ApplicationInfo>? = null
    var apps: List<ApplicationInfo>? = null

    companion object {
        const val ZERO = 0

        @JvmStatic
        fun showList(activity: ShowExternalPlayerListActivity, isShow: Boolean) {
            activity.findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
            if (isShow) {
                activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility =
                    View.VISIBLE
            } else {
                activity.findViewById<View>(R.id.includeNoDataLayout)?.visibility = View.VISIBLE
                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility =
                    View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)

        setContentView(R.layout.activity_show_external_player)

        findViewById<TextView>(R.id.tv_title)?.setText(getString(R.string.external_player))

        // The subscription result is not kept, so the load is not disposed when the activity
        // finishes.
        Observable.create(ContentLoader(this, 1)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ExternalPlayerListObserver(this))

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

    }

    /**
     * The dialog has an empty title.
     */
    override fun onAppSelected(appName: String?, packageName: String?) {
        // The listener receives both names as passed in, including null values.
        showConfirmationDialog(
            this,
            "",
            (getString(R.string.are_you_sure_you_want_add_player)),
            PlayerConfirmListener(this, appName, packageName)
        )
    }

    override fun onResume() {
        super.onResume()
        // Ad containers are hidden each time the screen resumes.
        hideLayouts(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }
}
