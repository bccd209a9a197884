/*
 * Shows catch-up EPG listings for the stream whose id arrives in the "stream_id" extra, filtered
 * by a category string picked from a dialog, and starts playback of a tapped listing. onCreate
 * sends an asynchronous get_simple_data_table request with the stored login values. The reply goes
 * to SimpleDataCallback along with an EpgLoadCallback for this activity. This class only reads
 * epgListings and categoryNames. filterByCategory builds a new EpgListingAdapter from matching
 * listings, and setContentVisible switches between the list, the empty state and the progress bar.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.EpgListingAdapter
import app.api.ApiClientFactory
import app.api.XtreamApiService
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui.BaseActivity2
import app.ui.EpgLoadCallback
import app.ui.LayoutHelper
import app.utils.SimpleDataCallback
import app.utils.applyTheme
import app.utils.buildTimeshiftUrl
import app.utils.decodeBase64Text
import app.utils.formatDisplayDate
import app.utils.setFullScreen
import app.utils.showTimeshiftCategoryDialog
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.devplayer.player.StreamPlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.MyMoviePlayerActivity
import com.velbevel.goiptv.R
import com.google.android.exoplayer2.ui.model.PlayerSelectedSinglton

class CatchUpActivity : BaseActivity2() {
    /**
     * Required. An empty id closes the screen in onCreate before any request is sent. The id is
     * also passed to the adapter and to buildTimeshiftUrl.
     */
    var streamId = ""
    var categoryNames = ArrayList<String>()
    var epgAdapter: EpgListingAdapter? = null
    /**
     * The full, unfiltered set that filterByCategory scans. Filtering never changes it, so the
     * user can switch categories again and again.
     */
    var epgListings: ArrayList<EpgListing> = arrayListOf()
    var selectedCategory: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_catch_up)

        findViewById<TextView>(R.id.tv_title)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ivSearch)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_sort)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        streamId = intent.extras?.getString("stream_id") ?: ""
        // onBackPressed closes the screen, and return stops the rest of setup, so no request is
        // sent and no listener is attached.
        if (streamId.isEmpty()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.let {
            LayoutHelper.setLinearLayoutManager(
                1,
                false,
                it
            )
        }
        // The progress bar stays visible until setContentVisible runs, which always hides it.
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.VISIBLE

        // Missing preferences or keys fall back to empty strings, so the request is still built
        // and sent.
        val url = LoginPrefs.preferences?.getString("url", "") ?: ""
        val epgLoadCallback = EpgLoadCallback(
            this@CatchUpActivity
        )

        try {
            val getApi = ApiClientFactory.getVLCSetupApiClient(url)
            val list =
                getApi.create(XtreamApiService::class.java)
                    .getSimpleDataTable(
                        LoginPrefs.preferences?.getString("username", "") ?: "",
                        LoginPrefs.preferences?.getString("password", "") ?: "",
                        "get_simple_data_table",
                        streamId
                    )

            // enqueue runs asynchronously, so onCreate returns before any data arrives. If the
            // call object is null, nothing is enqueued and no callback runs.
            list?.enqueue(
                SimpleDataCallback(
                    epgLoadCallback,
                    streamId
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // An error while building the client or the call, before anything is sent, is reported
            // through the same callback as a failed load.
            epgLoadCallback.onFailure()
        }

        // The dialog lists categoryNames as they are at tap time, and picking one runs
        // filterByCategory.
        findViewById<LinearLayout>(R.id.ll_select_categories)?.setOnClickListener {
            showTimeshiftCategoryDialog(
                this@CatchUpActivity,
                categoryNames
            ) { selected ->
                filterByCategory(selected)
            }
        }
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            finish()
        }
    }

    /**
     * Shows the list area, then keeps each listing whose start text begins with selected. A null
     * start counts as empty. Example: selected "ab" keeps starts "ab" and "abc" but not "xab".
     * When nothing matches, the adapter is not replaced, so the earlier list stays under the new
     * header.
     */
    fun filterByCategory(selected: String) {
        setContentVisible(true)
        val filtered = ArrayList<EpgListing>()
        val allEpg = epgListings

        selectedCategory = selected
        // The header shows formatDisplayDate applied to the raw selection string.
        findViewById<TextView>(R.id.tv_cat_selection)?.text = formatDisplayDate(selected)
        for (listing in allEpg) {
            if ((listing.start ?: "").startsWith(selected)) {
                filtered.add(listing)
            }
        }

        if (filtered.isNotEmpty()) {
            epgAdapter = EpgListingAdapter(this, streamId, filtered, object : EpgListingAdapter.ItemClickListener {
                override fun onItemClick(epgListing: EpgListing) {
                    val videoUrl = buildTimeshiftUrl(epgListing, streamId)
                    // If buildTimeshiftUrl returns an empty string, the tap does nothing.
                    if (videoUrl.isNotEmpty()) {
                        // Player names must match exactly. Any other name is handled as an
                        // external app, whose package and display name come from AppSettings.
                        when (AppSettings.catchupPlayerName) {
                            "Default Player" -> {
                                // Both built-in players set the player type "movie" on the shared
                                // singleton before starting. The external branch leaves it
                                // unchanged.
                                PlayerSelectedSinglton.getInstance()
                                    .setPlayerType("movie")
                                this@CatchUpActivity.startActivity(
                                    Intent(
                                        /* packageContext = */ this@CatchUpActivity,
                                        /* cls = */
                                        MyMoviePlayerActivity::class.java
                                    ).apply {
                                        putExtra("url", videoUrl)
                                        // The title is Base64-decoded before it is passed on, and
                                        // a null title becomes an empty string.
                                        putExtra(
                                            "title",
                                            decodeBase64Text(epgListing.title ?: "")
                                        )
                                        putExtra(
                                            "type",
                                            "timeshift"
                                        )
                                        action = "timeshift"
                                    })
                            }

                            "Native Player" -> {
                                PlayerSelectedSinglton.getInstance()
                                    .setPlayerType("movie")
                                this@CatchUpActivity.startActivity(
                                    Intent(
                                        /* packageContext = */ this@CatchUpActivity,
                                        /* cls = */
                                        StreamPlayerActivity::class.java
                                    ).apply {
                                        putExtra("url", videoUrl)
                                        putExtra(
                                            "title",
                                            decodeBase64Text(epgListing.title ?: "")
                                        )
                                        putExtra(
                                            "type",
                                            "timeshift"
                                        )
                                        action = "timeshift"
                                    })
                            }

                            else -> {
                                this@CatchUpActivity.startActivity(
                                    Intent(
                                        /* packageContext = */ this@CatchUpActivity,
                                        /* cls = */
                                        PlayExternalPlayerActivity::class.java
                                    ).apply {
                                        putExtra(
                                            "package_name",
                                            AppSettings.catchupPlayerPackageName
                                        )
                                        putExtra(
                                            "app_name",
                                            AppSettings.catchupPlayerName
                                        )
                                        putExtra("url", videoUrl)
                                    }
                                )
                            }
                        }

                    }
                }
            })
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = epgAdapter
        }
    }

    /**
     * Always hides the progress bar. true shows the list and the category selector. false shows
     * the no-data view and hides both.
     */
    fun setContentVisible(isVisible: Boolean) {
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
        if (isVisible) {
            findViewById<View>(R.id.noDataFound)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.noDataFound)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_select_categories)?.visibility = View.GONE

        }
    }

    override fun onResume() {
        super.onResume()
        // Ads are reloaded on every resume, not only when the activity is created.
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads))
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This runs only for configuration changes the activity handles itself. setFullScreen
        // adjusts the window to the new orientation.
        setFullScreen(newConfig.orientation, this@CatchUpActivity)

    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
