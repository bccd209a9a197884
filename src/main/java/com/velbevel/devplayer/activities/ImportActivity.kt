/*
 * Drives the screen that imports the catalogue one section at a time. onCreate reads the intent
 * action to decide whether only one section is being reloaded, and it sets the section labels
 * through updateStatus. When isDefaultSorting() is true, it then starts only the first unfinished
 * step, in this order: movie categories, movie streams, series categories, series details, live
 * categories, live streams. Before each fetch it posts the step's action constant to
 * apiActionLiveData. When no step is pending, it posts true to importCompletedLiveData instead.
 * Both LiveData values are observed by helpers bound to this activity.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import app.prefs.AppSettings
import app.tasks.AutoPlayRunnable
import app.ui.BaseActivity
import app.ui.LiveDataObserver
import app.ui.MultiScreenCallback
import app.utils.applyLanguage
import app.utils.applyTheme
import app.utils.getCurrentDate
import app.utils.isDefaultSorting
import app.utils.setFullScreen
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.goiptv.R

class ImportActivity : BaseActivity() {

    companion object {
        const val DEFAULT_STATUS = 0
    }

    /**
     * viewModels() scopes the ImportViewModel to this activity, so it outlives configuration
     * changes. The lazy is resolved only through the viewModel getter.
     */
    private val viewModelLazy: Lazy<ImportViewModel> = viewModels()

    /**
     * Overwritten with the intent's action, which may be null. Every check below uses
     * ?.contains(...) == true, so a null action matches no branch.
     */
    var intentAction: String? = ""
    /**
     * When true, updateStatus shows the sections after the one being updated as completed rather
     * than waiting.
     */
    private var isDropOnly = false

    /**
     * Codes for updateStatus. Each "previous done" and "next start" pair gives one layout; for
     * example, statusMoviesDone and statusSeries both show movies completed and series updating.
     */
    private val statusNone = "0"
    private val statusMovies = "1"
    private val statusMoviesDone = "2"
    private val statusSeries = "3"
    private val statusSeriesDone = "4"
    private val statusLive = "5"
    private val statusEpg = "6"

    val viewModel: ImportViewModel
        get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        applyTheme(this)
        setContentView(R.layout.activity_import)

        // The values set below during onCreate are held by LiveData and delivered to these
        // observers once the activity is started.
        viewModel.importCompletedLiveData.observe(this, MultiScreenCallback(this@ImportActivity, 1))
        viewModel.apiActionLiveData.observe(this, LiveDataObserver(this@ImportActivity, 3))

        // The same setting also skips both live fetch steps further down.
        if (AppSettings.isHideLiveTv()) {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_live)?.visibility = View.VISIBLE
        }

        val intent = intent
        if (intent != null) {
            intentAction = intent.action
        }

        // Matching uses contains, so the action only has to include the phrase, and the first
        // matching branch wins. A plain launch falls to statusNone, which shows movies updating
        // and the others waiting. Its importing text is then replaced with downloads_movies.
        if (intentAction?.contains(" drop only movie") == true) {
            isDropOnly = true
            updateStatus(statusMovies)
        } else if (intentAction?.contains("drop only series") == true) {
            isDropOnly = true
            updateStatus(statusSeries)
        } else if (intentAction?.contains(" drop only live") == true) {
            isDropOnly = true
            updateStatus(statusLive)
        } else {
            isDropOnly = false
            updateStatus(statusNone)
            findViewById<TextView>(R.id.tvImportingStreams)?.text = getString(R.string.downloads_movies)
        }

        // If isDefaultSorting() returns false, no fetch starts and only the labels are shown.
        if (isDefaultSorting()){
            // Reset on every onCreate, so a recreated activity starts counting again.
            viewModel.counter = 0
            viewModel.unusedCounter = 0

            // Start with the first import step whose API status has not been stored yet
            if (AppSettings.preferences?.getBoolean("movieCategoryApiStatus", false) != true) {

                // The date is stored only when the import begins at the first step. apply() writes
                // it asynchronously.
                AppSettings.editor?.putString("date", getCurrentDate())
                AppSettings.editor?.apply()

                // Each branch increments unusedCounter once, before its fetch.
                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.MOVIE_CATEGORIES_ACTION
                viewModel.fetchCategories("get_vod_categories")

            }else if (AppSettings.preferences?.getBoolean("movieDataApiStatus", false) != true) {

                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.MOVIE_STREAMS_ACTION
                viewModel.fetchStreamData("get_vod_streams")

            }else if (AppSettings.getSeriesCatStatus() == "0") {

                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.SERIES_CATEGORIES_ACTION
                viewModel.fetchCategories("get_series_categories")

            }else if (AppSettings.getSeriesDataStatus() == "0") {

                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.SERIES_DETAILS_ACTION
                viewModel.fetchSeriesWithBackdrop()

            }else if (!AppSettings.isHideLiveTv() && AppSettings.getLiveCatStatus() == "0") {

                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.LIVE_CATEGORIES_ACTION
                viewModel.fetchCategories("get_live_categories")

            }else if (!AppSettings.isHideLiveTv() && AppSettings.getLiveDataStatus() == "0") {

                viewModel.unusedCounter++
                viewModel.apiActionLiveData.value = viewModel.LIVE_STREAMS_ACTION
                viewModel.fetchStreamData("get_live_streams")

            }else{
                // For example, with both movie flags true, series statuses not "0" and live
                // hidden, completion is posted without any fetch.
                viewModel.importCompletedLiveData.value = true
            }
        }

        // The EPG row is not used on this screen; ImportEPGActivity shows it instead.
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.GONE
    }

    /**
     * Maps a status code to one of three label layouts, calling notifyUi before each. Codes
     * outside the seven listed leave the labels untouched and skip notifyUi.
     */
    fun updateStatus(status: String) {
        if (status == statusNone || status == statusMovies || status == statusEpg) {
            notifyUi()
            findViewById<TextView>(R.id.tvMovieStatus)?.text = getString(R.string.updating)
            findViewById<TextView>(R.id.tvSeriesStatus)?.text = if (isDropOnly) getString(R.string.completed) else getString(R.string.waiting)
            findViewById<TextView>(R.id.tvLiveStatus)?.text = if (isDropOnly) getString(R.string.completed) else getString(R.string.waiting)
            val message = "${getString(R.string.now_update)} ${getString(R.string.movies)}. \n${getString(R.string.please_wait)}"
            findViewById<TextView>(R.id.tvImportingStreams)?.text = message
        } else if (status == statusMoviesDone || status == statusSeries) {
            notifyUi()
            findViewById<TextView>(R.id.tvMovieStatus)?.text = getString(R.string.completed)
            findViewById<TextView>(R.id.tvSeriesStatus)?.text = getString(R.string.updating)
            findViewById<TextView>(R.id.tvLiveStatus)?.text = if (isDropOnly) getString(R.string.completed) else getString(R.string.waiting)
            val message = "${getString(R.string.now_update)} ${getString(R.string.series)}. \n${getString(R.string.please_wait)}"
            findViewById<TextView>(R.id.tvImportingStreams)?.text = message
        } else if (status == statusSeriesDone || status == statusLive) {
            notifyUi()
            findViewById<TextView>(R.id.tvMovieStatus)?.text = getString(R.string.completed)
            findViewById<TextView>(R.id.tvSeriesStatus)?.text = getString(R.string.completed)
            findViewById<TextView>(R.id.tvLiveStatus)?.text = getString(R.string.updating)
            val message = "${getString(R.string.now_update)} ${getString(R.string.live)}. \n${getString(R.string.please_wait)}"
            findViewById<TextView>(R.id.tvImportingStreams)?.text = message
        }
    }

    private fun notifyUi(){
        // runOnUiThread runs the runnable at once when already on the main thread, and otherwise
        // posts it there.
        runOnUiThread(AutoPlayRunnable(this@ImportActivity, 1))
    }

    override fun onPause() {
        super.onPause()

        // A missing preferences object or language key falls back to "en", in which case nothing
        // is reapplied.
        if ((AppSettings.preferences?.getString("language", "en") ?: "en") != "en"){
            applyLanguage(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Full-screen settings are reapplied for the current orientation after each configuration
        // change this activity handles itself.
        setFullScreen(this.resources.configuration.orientation, this)
    }
}
