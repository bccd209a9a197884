/*
 * Runs the main dashboard screen: clicks on a tab bar swap one fragment into the container,
 * recolor the tabs, and set the header's title, search/sort controls and app bar for the chosen
 * section. The chosen section lives in the shared AppFlags.selectedSection value. Each show path
 * writes it before updateHeader and updateTabHighlights read it. onCreate, back handling and the
 * restart after a configuration change all use it to reopen a section. The movie, series and live
 * tabs choose among three fragment layouts through stored view-type preferences. On non-tablet
 * devices cast support is wired in: a route button and a state listener in onCreate, plus one
 * session listener that is added and removed across start, resume, pause and stop and tracks the
 * current CastSession.
 */
package com.velbevel.devplayer.activities

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.mediarouter.app.MediaRouteButton
import app.extensions.setDebouncedClick
import app.compat.ColorUtils
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.user.status.ErrorLogger as LogUtils
import app.utils.ViewAnimUtils
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.prefs.RecentWatchDatabase
import app.ui.ActivityResultHandler
import app.ui.CallbackDispatcher
import app.ui.CategoryPickerCallback
import app.ui.DashboardActivityComponent
import app.ui.DelayedOpenRunnable
import app.ui.SearchClickAction
import app.ui2.HomeFragment
import app.ui2.ProfileFragment
import app.ui2.SearchCategoryFragment
import app.ui2.StreamCategoryFragment
import app.ui2.StreamFragment
import app.user.status.ErrorLogger
import app.utils.AppFlags
import app.utils.ProgressDialog
import app.utils.applyLanguage
import app.utils.applyTheme
import app.utils.getCurrentDateFormatted
import app.utils.getCurrentTimeFormatted
import app.utils.getToolbarColor
import app.utils.isLandscape
import app.utils.isTablet
import app.utils.logoutAndRestart
import app.utils.showExitDialog
import app.utils.showSortDialog
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.goiptv.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManagerListener

class DashboardActivity : DashboardActivityComponent(), View.OnClickListener{

    /**
     * Public pass-through to the inherited cached view lookup, so other classes can reach this
     * activity's views; the result is nullable and callers must handle null.
     */
    fun findCachedViewById(id: Int): View? = findCachedView(id)

    /**
     * Last known cast session: set when a session starts or resumes, cleared only when the ended
     * session is this same object, and filled from the shared context in onResume if still null.
     */
    private var castSession: CastSession? = null
    /**
     * Exposed as a plain Java field; it is bound to the layout's route button in onCreate only on
     * non-tablet devices and otherwise stays null.
     */
    @JvmField var mediaRouteButton: MediaRouteButton? = null
    /**
     * Holds the fragment most recently placed in the container; every show path writes it just
     * before replaceFragment.
     */
    private var currentFragment: Fragment? = null
    /**
     * Obtained only on non-tablet devices, so it stays null on tablets or when setup throws; every
     * use of this field goes through a safe call.
     */
    private var castContext: CastContext? = null
    /**
     * Registered on castContext in onCreate; onDestroy removes it and then sets the field to null.
     */
    private var castStateListener: CastStateListener? = null

    /**
     * lateinit: reading it before assignment throws UninitializedPropertyAccessException. In this
     * class only showLive reads it, and only when auto-play of live channels is on.
     */
    lateinit var recentWatchDataBase: RecentWatchDatabase

    /**
     * One listener instance is shared by onStart/onStop and onResume/onPause, so each removal
     * targets the same object that was added.
     */
    private val sessionListener = CastSessionListener()

    /**
     * Milliseconds for one half of the tab icon pulse.
     */
    private val animDuration = 300

    /**
     * Registered when the activity is constructed, because the result API requires registration
     * before the activity is started; results are handed to ActivityResultHandler.
     */
    var activityResultLauncher = registerForActivityResult(StartActivityForResult(), ActivityResultHandler(this, 2))

    companion object {

        const val DEFAULT_INDEX = 0

        // Recolors all six tabs in one pass. The tab whose flag is true gets its selected icon and
        // accent text, and every other tab gets the unselected icon and grey text. Since every
        // flag defaults to false, a call that names one tab also clears the highlight from
        // whichever tab was active before. Views missing from the layout are skipped through safe
        // calls.
        private fun updateTabHighlights(
            activity: DashboardActivity,
            home: Boolean = false,
            movie: Boolean = false,
            series: Boolean = false,
            live: Boolean = false,
            more: Boolean = false,
            playlist: Boolean = false
        ) {
            // Both colors are resolved once per call and shared by all six text views.
            val colorAccent = ColorUtils.getColor(activity, R.color.colorAccent)
            val colorGray = ColorUtils.getColor(activity, R.color.Grey_400)

            activity.findViewById<ImageView>(R.id.iv_home)
                ?.setImageResource(if (home) R.drawable.ic_home_selected else R.drawable.ic_home_unselected)
            activity.findViewById<TextView>(R.id.tv_home)
                ?.setTextColor(if (home) colorAccent else colorGray)

            activity.findViewById<ImageView>(R.id.iv_movie)
                ?.setImageResource(if (movie) R.drawable.ic_movies_selected else R.drawable.ic_movies_unselected)
            activity.findViewById<TextView>(R.id.tv_movie)
                ?.setTextColor(if (movie) colorAccent else colorGray)

            activity.findViewById<ImageView>(R.id.iv_series)
                ?.setImageResource(if (series) R.drawable.ic_series_selected else R.drawable.ic_series_unselected)
            activity.findViewById<TextView>(R.id.tv_series)
                ?.setTextColor(if (series) colorAccent else colorGray)

            activity.findViewById<TextView>(R.id.tvLive)
                ?.setTextColor(if (live) colorAccent else colorGray)
            activity.findViewById<ImageView>(R.id.iv_live)
                ?.setImageResource(if (live) R.drawable.ic_live_selected else R.drawable.ic_live_unselected)

            activity.findViewById<TextView>(R.id.tv_more)
                ?.setTextColor(if (more) colorAccent else colorGray)
            activity.findViewById<ImageView>(R.id.iv_more)
                ?.setImageResource(if (more) R.drawable.ic_menu else R.drawable.ic_menu_unselected)

            activity.findViewById<TextView>(R.id.tv_playlist)
                ?.setTextColor(if (playlist) colorAccent else colorGray)
            activity.findViewById<ImageView>(R.id.iv_playlist)
                ?.setImageResource(if (playlist) R.drawable.ic_playlist_selected else R.drawable.ic_playlist_unselected)
        }
    }

    /**
     * Method used to replace the Fragment in the container.
     */
    private fun replaceFragment(fragment: Fragment) {
        // Uses replace, so any fragment already in the container is removed. Nothing is added to
        // the back stack, so the old fragment is not kept for back navigation and onBackPressed
        // switches sections itself.
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // commit is asynchronous: the new fragment attaches on a later pass of the main loop, not
        // by the time this method returns.
        transaction.commit()
    }

    // Briefly scales the selected tab icon up and back down
    private fun animateTabIcon(view: View) {
        // Only an end value of 1.2 is given, so the animation starts from the view's current
        // scale. With repeatCount 1 and REVERSE it plays forward and then back: one pulse lasts 2
        // x 300 = 600 ms and ends at the scale the view started with.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("scaleX", 1.2f),
            PropertyValuesHolder.ofFloat("scaleY", 1.2f)
        )
        animator.cancel()
        animator.duration = animDuration.toLong()
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }

    /**
     * Reads hideLiveTv, default false, and swaps which of the live and playlist tabs is shown.
     * onResume calls it, so a change to the setting takes effect the next time the screen resumes.
     */
    private fun updateLiveVisibility() {
        val hideLive = AppSettings.preferences?.getBoolean("hideLiveTv", false) ?: false
        if (hideLive){
            // When live TV is hidden while the live tab is shown, value 3 sends the user back to
            // home. The live tab itself is then hidden and the playlist tab takes its place in the
            // bar.
            if (AppFlags.selectedSection == 3) {
                showHome()
            }
            findViewById<LinearLayout>(R.id.ll_live)?.also { ViewAnimUtils.hideView(it) }
            findViewById<LinearLayout>(R.id.ll_playlist)?.also { ViewAnimUtils.showView(it) }
        } else {
            findViewById<LinearLayout>(R.id.ll_live)?.also { ViewAnimUtils.showView(it) }
            findViewById<LinearLayout>(R.id.ll_playlist)?.also { ViewAnimUtils.hideView(it) }
        }
    }

    private fun showSelectedSection() {
        // AppFlags.selectedSection holds the selected dashboard section here: 0 home, 1 movies, 2
        // series, 3 live, 4 more, 5 playlist. Any value outside 1 to 4 falls back to home, so the
        // playlist value 5 also reopens home.
        when (AppFlags.selectedSection) {
            1 -> showMovies()
            2 -> showSeries()
            3 -> showLive()
            4 -> showMore()
            else -> showHome()
        }
    }

    /**
     * These hides run first. updateHeader's home branch then sets the search/sort group to GONE
     * and includeAppBar and appbarMain to VISIBLE, so the final app bar state comes from
     * updateHeader.
     */
    private fun showHome() {
        findViewById<ImageView>(R.id.iv_sort)?.also { ViewAnimUtils.hideView(it) }
        findViewById<ImageView>(R.id.iv_search)?.also { ViewAnimUtils.hideView(it) }
        findViewById<View>(R.id.includeAppBar)?.also { ViewAnimUtils.hideView(it) }
        // The section is set before updateHeader, because the header branches on selectedSection.
        AppFlags.selectedSection = 0
        updateHeader()
        updateTabHighlights(this, home = true)
        // Puts focus on the home tab for key-driven navigation.
        findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
        // A new HomeFragment is built on every visit and stored in HomeFragment.instance, so the
        // static field points at the fragment that is now in the container.
        val fragment = HomeFragment().apply {
            HomeFragment.instance = this
        }
        currentFragment = fragment
        replaceFragment(fragment)
        findViewById<ImageView>(R.id.iv_home)?.also { animateTabIcon(it) }
    }

    private fun showLive() {
        AppFlags.selectedSection = 3

        updateHeader()
        updateTabHighlights(this, live = true)
        // liveDashboardView picks the layout, default 1: 2 gives StreamFragment, 3 gives
        // SearchCategoryFragment, and any other value gives StreamCategoryFragment.
        val viewType = AppSettings.preferences?.getInt("liveDashboardView", 1) ?: 1
        loadContentFragment("live", viewType)
        val isAutoPlayLiveChannel =
            AppSettings.preferences?.getBoolean("auto_play_live_channel", false) ?: false
        if (isAutoPlayLiveChannel) {
            // latest live stream the user watched
            val database = recentWatchDataBase
            // The writable database is opened and stored on the helper before the query, because
            // the query runs through database.database.
            database.database = database.writableDatabase
            // With no stored userId the query filters on the value -1.
            val userId = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
            // ORDER BY id DESC LIMIT 1 returns at most one row, the one with the highest id for
            // this user and the live type. The loop below therefore reads at most one model, and
            // it would keep the last row if more came back.
            val query = "SELECT * FROM table_recent_watches WHERE userid=? AND stream_type=? ORDER BY id DESC LIMIT 1"
            var cursor: Cursor? = null
            var model: StreamDataModel? = null
            try {
                cursor = database.database?.rawQuery(query, arrayOf(userId, "live"))
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        model = database.readStreamModel(cursor)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                // A failed query is logged and leaves model null, so no stream is auto-opened.
                e.printStackTrace()
                LogUtils.log(database, e.cause.toString())
                ErrorLogger.logException(e)
            } finally {
                // Closes the cursor whether the query succeeded or threw.
                cursor?.close()
            }
            // Only when a row was found: a progress dialog is shown, then after 2000 ms
            // DelayedOpenRunnable runs on the main thread with this activity, the model and 0.
            model?.let {
                ProgressDialog.showProgress(this)
                Handler(Looper.getMainLooper()).postDelayed(DelayedOpenRunnable(this, it, 0), 2000)
            }
        }
    }

    /**
     * More has no layout choice. updateHeader's section 4 branch clears the title and hides both
     * the search/sort group and the app bar.
     */
    private fun showMore() {
        AppFlags.selectedSection = 4
        updateHeader()
        updateTabHighlights(this, more = true)
        val fragment = ProfileFragment()
        currentFragment = fragment
        replaceFragment(fragment)
        findViewById<ImageView>(R.id.iv_more)?.also { animateTabIcon(it) }
    }

    /**
     * movieDashboardContentView picks the layout here and updateHeader reads the same key, so a
     * value of 2 both loads StreamFragment and hides the app bar.
     */
    private fun showMovies() {
        AppFlags.selectedSection = 1
        updateHeader()
        updateTabHighlights(this, movie = true)
        val viewType = AppSettings.preferences?.getInt("movieDashboardContentView", 1) ?: 1
        loadContentFragment("movie", viewType)
        findViewById<ImageView>(R.id.iv_movie)?.also { animateTabIcon(it) }
    }

    /**
     * Same steps as movies, with the seriesDashboardContentView key and type series.
     */
    private fun showSeries() {
        AppFlags.selectedSection = 2
        updateHeader()
        updateTabHighlights(this, series = true)
        val viewType = AppSettings.preferences?.getInt("seriesDashboardContentView", 1) ?: 1
        loadContentFragment("series", viewType)
        findViewById<ImageView>(R.id.iv_series)?.also { animateTabIcon(it) }
    }

    // Helper: sets header title, search/sort visibility and app bar background/view
    private fun setTitleAndAppbar(title: String, searchSortVisibility: Int, appBarVisibility: Int, backgroundColor: Int?, viewType: Int) {
        findViewById<TextView>(R.id.tv_title)?.text = title
        findViewById<androidx.constraintlayout.widget.Group>(R.id.searchSortGroup)?.setVisibility(searchSortVisibility)
        // A null color leaves the app bar's current background unchanged; the More section passes
        // null.
        backgroundColor?.let { findViewById<ConstraintLayout>(R.id.appbarMain)?.setBackgroundColor(it) }
        // viewType 2 hides both app bar views whatever appBarVisibility says. Any other value
        // applies appBarVisibility to both: home passes 0 and VISIBLE, so both show.
        if (viewType == 2) {
            findViewById<ConstraintLayout>(R.id.appbarMain)?.also { ViewAnimUtils.hideView(it) }
            findViewById<View>(R.id.includeAppBar)?.also { ViewAnimUtils.hideView(it) }
        } else {
            findViewById<View>(R.id.includeAppBar)?.setVisibility(appBarVisibility)
            findViewById<ViewGroup>(R.id.appbarMain)?.setVisibility(appBarVisibility)
        }
    }

    // Shows the content of the given type in the layout chosen by viewType
    private fun loadContentFragment(type: String, viewType: Int) {
        // Each branch builds a new fragment with its own argument bundle; the callers in this
        // class pass movie, series or live as type.
        val fragment: Fragment = when (viewType) {
            2 -> {
                StreamFragment().also {
                    val bundle = Bundle()
                    bundle.putBoolean("action_search", false)
                    bundle.putBoolean("is_from_activity", false)
                    bundle.putString("type", type)
                    bundle.putParcelable("model", null)
                    it.arguments = bundle
                }
            }
            3 -> {
                SearchCategoryFragment().also {
                    val bundle = Bundle()
                    // type is stored only when non-empty; every caller in this class passes a
                    // non-empty value.
                    if (type.isNotEmpty()) {
                        bundle.putString("type", type)
                    }
                    it.arguments = bundle
                }
            }
            else -> {
                StreamCategoryFragment().also {
                    val bundle = Bundle()
                    bundle.putString("type", type)
                    it.arguments = bundle
                }
            }
        }
        currentFragment = fragment
        replaceFragment(fragment)
    }

    /** The home list is back near its top: the header is shown as for a fresh home screen. */
    fun onScrolledToTop() = updateHeader()

    /**
     * Updates the time, date and header for the selected section.
     */
    private fun updateHeader() {
        // In this class the time and date are set only here, so they show the moment of the last
        // header update, not a running clock.
        findViewById<TextView>(R.id.tv_time)?.text = getCurrentTimeFormatted()
        findViewById<TextView>(R.id.tv_date)?.text = getCurrentDateFormatted()
        // Sections 1 to 3 read their viewType from the same preference keys used to pick the
        // fragment, so the app bar hides exactly when the StreamFragment layout (2) is on screen.
        // Playlists and home pass 0, so their app bar follows the visibility argument.
        when (AppFlags.selectedSection) {
            1 -> { // Movies
                setTitleAndAppbar(getString(R.string.movies), View.VISIBLE, View.VISIBLE, getToolbarColor(this), AppSettings.preferences?.getInt("movieDashboardContentView", 1) ?: 1)
            }

            2 -> { // Series
                setTitleAndAppbar(getString(R.string.series), View.VISIBLE, View.VISIBLE, getToolbarColor(this), AppSettings.preferences?.getInt("seriesDashboardContentView", 1) ?: 1)
            }

            3 -> { // Live
                setTitleAndAppbar(getString(R.string.live), View.VISIBLE, View.VISIBLE, getToolbarColor(this), AppSettings.preferences?.getInt("liveDashboardView", 1) ?: 1)
            }

            4 -> { // More
                // An empty title, a null color and 0 mean the title is cleared, search/sort and
                // the app bar go GONE, and the background stays as it was.
                setTitleAndAppbar("", View.GONE, View.GONE, null, 0)
            }

            5 -> { // Playlists
                setTitleAndAppbar(getString(R.string.playlist), View.VISIBLE, View.VISIBLE, getToolbarColor(this), 0)
            }

            else -> {
                // Only a phone in portrait shows the home title; tablets and landscape get an
                // empty one. Home gets a transparent app bar with search/sort hidden.
                val title = if (!isTablet(this) && !isLandscape(this)) getString(R.string.home) else ""
                setTitleAndAppbar(title, View.GONE, View.VISIBLE, ColorUtils.getColor(this, R.color.transparent), 0)
            }
        }
    }

    /**
     * Moves focus to the home tab when the menu key is pressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        val keyCode = event.keyCode
        val action = event.action
        val isKeyDown = action == KeyEvent.ACTION_DOWN
        // Menu key events bypass super.dispatchKeyEvent. Focus jumps to the home tab on both down
        // and up, and the event goes straight to onKeyDown or onKeyUp, whose result is returned.
        // All other keys take the normal path.
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
            if (isKeyDown) onKeyDown(keyCode, event) else onKeyUp(keyCode, event)
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * Handles back navigation logic.
     */
    override fun onBackPressed() {
        // The drawer may be absent from the current layout, so its presence is checked before use.
        if (findViewById<DrawerLayout>(R.id.drawer) != null) {
            val drawerLayout: DrawerLayout = findViewById(R.id.drawer)
            // An open drawer consumes the back press: it closes, gives up focus, focus returns to
            // the home tab, and nothing else runs.
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.drawer)?.closeDrawer(Gravity.START)
                findViewById<DrawerLayout>(R.id.drawer)?.clearFocus()
                findViewById<LinearLayout>(R.id.ll_home)?.isFocusable = true
                findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
                findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
                return
            }
        }
        // Back first closes an open drawer. On any section other than home it returns to home,
        // because selectedSection is reset to 0 before showSelectedSection runs. Only on home does
        // it ask to exit.
        if (AppFlags.selectedSection != 0) {
            AppFlags.selectedSection = 0
            showSelectedSection()
        } else {
            showExitDialog(this)
        }
    }

    /**
     * onClick handler for various UI elements.
     */
    override fun onClick(view: View?) {
        // Each tab acts only when it is not already the selected section, so repeated taps do not
        // rebuild the fragment or replay the pulse.
        when (view?.id) {
            R.id.iv_menu -> {
                findViewById<DrawerLayout>(R.id.drawer)?.openDrawer(Gravity.START)
                findViewById<DrawerLayout>(R.id.drawer)?.isFocusable = true
                findViewById<DrawerLayout>(R.id.drawer)?.requestFocus()
                findViewById<DrawerLayout>(R.id.drawer)?.requestFocusFromTouch()
            }

            R.id.iv_sort -> {
                // Sort does nothing on home. Any section without its own case falls to the else
                // branch; for example, selectedSection 4 gives movie_category.
                if (AppFlags.selectedSection != 0) {
                    val type = when (AppFlags.selectedSection) {
                        1 -> "movie_category"
                        2 -> "series_category"
                        3 -> "live_category"
                        5 -> "playlist_category"
                        else -> "movie_category"
                    }
                    showSortDialog(
                        this, type, CategoryPickerCallback(this)
                    )
                }
            }

            R.id.ivVpn -> {
                // Starts the VPN screen on top; this activity is not finished.
                val intent = Intent(this, VPNConnectActivity::class.java)
                startActivity(intent)
            }

            R.id.ll_home -> {
                if (AppFlags.selectedSection != 0) {
                    showHome()
                }
            }

            R.id.ll_movie -> {
                if (AppFlags.selectedSection != 1) {
                    showMovies()
                }
            }

            R.id.ll_series -> {
                if (AppFlags.selectedSection != 2) {
                    showSeries()
                }
            }

            R.id.ll_live -> {
                if (AppFlags.selectedSection != 3) {
                    showLive()
                }
            }

            R.id.ll_more -> {
                if (AppFlags.selectedSection != 4) {
                    showMore()
                }
            }

            // Playlist has no show method, so this branch runs the same steps inline with
            // StreamCategoryFragment and type playlist. showSelectedSection has no case for 5.
            R.id.ll_playlist -> {
                if (AppFlags.selectedSection != 5) {
                    AppFlags.selectedSection = 5
                    updateHeader()
                    updateTabHighlights(this, playlist = true)
                    val fragment = StreamCategoryFragment()
                    val bundle = Bundle()
                    bundle.putString("type", "playlist")
                    fragment.arguments = bundle
                    currentFragment = fragment
                    replaceFragment(fragment)
                    findViewById<ImageView>(R.id.iv_playlist)?.also { animateTabIcon(it) }
                }
            }
        }
    }


    /**
     * Any configuration change restarts this activity from scratch instead of updating the layout
     * in place. The current section survives through AppFlags.selectedSection.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new instance is started before finish, so the dashboard stays in the task. Its
        // onCreate then reopens the section from AppFlags.selectedSection.
        startActivity(Intent(this@DashboardActivity, DashboardActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_FULLSCREEN
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The theme is applied before setContentView, because a theme set after the views are
        // inflated does not restyle them.
        applyTheme()
        prepareActivity()
        setContentView(R.layout.content_new_dashboard)

        // All three stored login values must be non-empty; otherwise logoutAndRestart is called
        // with this activity.
        val u = LoginPrefs.preferences?.getString("username", "") ?: ""
        val p = LoginPrefs.preferences?.getString("password", "") ?: ""
        val urls = LoginPrefs.preferences?.getString("url", "") ?: ""
        if (u.isEmpty() || p.isEmpty() || urls.isEmpty()) logoutAndRestart(this)

        // Hidden on every device; the media route button is set up below only when the device is
        // not a tablet.
        findViewById<ImageView>(R.id.iv_cast)?.also { ViewAnimUtils.hideView(it) }
        // Tablets skip cast setup entirely, so castContext, mediaRouteButton and castStateListener
        // stay null. An exception during setup is logged and keeps whatever was assigned before
        // it.
        if (!isTablet(this)) {
            try {
                // set up cast widget
                castContext = CastContext.getSharedInstance(this)
                mediaRouteButton = findViewById(R.id.media_route_button)
                mediaRouteButton?.also { button ->
                    CastButtonFactory.setUpMediaRouteButton(applicationContext, button)
                }
                castContext = CastContext.getSharedInstance(this)
                // A CallbackDispatcher built with this activity and 1 is registered as the cast
                // state listener and kept in castStateListener, so onDestroy can remove it.
                castStateListener = CallbackDispatcher(this, 1).also { castContext?.addCastStateListener(it) }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("df", "" + e)
            }
        }

        // Set OnClick Listener
        findViewById<ImageView>(R.id.iv_menu)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_movie)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_live)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_sort)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_series)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_more)?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_playlist)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivVpn)?.setOnClickListener(this)
        if ((LoginPrefs.preferences?.getString("username", "") ?: "").isEmpty()) {
            logoutAndRestart(this)
        }

        findViewById<ImageView>(R.id.iv_search)?.setDebouncedClick(action = SearchClickAction(this))

        // Load Initial Dashboard View
        showSelectedSection()

        // On non-tablets a ProfileFragment fills the drawer when the layout has one; on tablets
        // nothing is placed in the drawer.
        if (!isTablet(this)) {
            val profileFragment = ProfileFragment()
            if (findViewById<LinearLayout>(R.id.ll_drawer) != null) {
                val fragmentManager: FragmentManager = supportFragmentManager
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.ll_drawer, profileFragment)
                transaction.commit()
            }
        }
    }

    override fun onDestroy() {
        // Removes the same listener object added in onCreate; on tablets both are null and nothing
        // happens.
        castStateListener?.let { castContext?.removeCastStateListener(it) }
        castStateListener = null
        super.onDestroy()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true marks the menu key as handled, so it goes no further; other keys go to
        // super.
        return if (keyCode == KeyEvent.KEYCODE_MENU) {
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
            true // return true, as we handle events
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onPause() {
        super.onPause()
        // Any language other than en, compared ignoring case, is reapplied on pause; a missing
        // value counts as en.
        val language = AppSettings.preferences?.getString("language", "en")

        if (!(language ?: "en").equals("en", ignoreCase = true)) {
            applyLanguage()
        }
        // unregister the session listener
        try {
            // Removes the listener that onResume added. onStop removes it again through the shared
            // context, and errors are only logged.
            castContext?.sessionManager?.removeSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("df", "" + e)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // When the flag is set on restart it is cleared first, so the recreate happens once; the
        // activity is then rebuilt.
        if (AppFlags.isPlaybackReady) {
            AppFlags.isPlaybackReady = false
            recreate()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
            findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // The VPN icon is hidden on every resume.
            findViewById<ImageView>(R.id.ivVpn)?.also { ViewAnimUtils.hideView(it) }
            updateLiveVisibility()
            // These steps share one try block, so a failure in one skips the rest of this block;
            // the cast block below still runs.
            applyLanguage()
            // On tablets or in landscape the menu icon is hidden and focus goes to the current
            // section's tab. Home and playlist (5) both fall to the else branch and focus the home
            // tab.
            if (isTablet(this) || isLandscape(this)) {
                findViewById<ImageView>(R.id.iv_menu)?.also { ViewAnimUtils.hideView(it) }
                when (AppFlags.selectedSection) {
                    1 -> {
                        findViewById<LinearLayout>(R.id.ll_movie)?.requestFocus()
                    }
                    2 -> {
                        findViewById<LinearLayout>(R.id.ll_series)?.requestFocus()
                    }
                    3 -> {
                        findViewById<LinearLayout>(R.id.ll_live)?.requestFocus()
                    }
                    4 -> {
                        findViewById<LinearLayout>(R.id.ll_more)?.requestFocus()
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.ll_home)?.requestFocus()
                        findViewById<LinearLayout>(R.id.ll_home)?.requestFocusFromTouch()
                    }
                }
            } else {
                findViewById<ImageView>(R.id.iv_menu)?.also { ViewAnimUtils.showView(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (!isTablet(this)) {
                // Skipped on tablets. It registers the shared listener and, if no session has been
                // recorded yet, takes the current one from the shared context.
                castContext?.sessionManager?.addSessionManagerListener(sessionListener, CastSession::class.java)
                if (castSession == null) {
                    castSession = CastContext.getSharedInstance(this).sessionManager.currentCastSession
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStart() {
        try {
            // Unlike onResume, this registration also runs on tablets, through the shared context
            // rather than castContext; a failure is only logged.
            CastContext.getSharedInstance(this).sessionManager.addSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "" + e)
        }
        super.onStart()
    }

    override fun onStop() {
        try {
            CastContext.getSharedInstance(this).sessionManager.removeSessionManagerListener(sessionListener, CastSession::class.java)
        } catch (e: Exception) {
            Log.e("df", "" + e)
        }

        super.onStop()
    }

    /**
     * Started and resumed sessions replace castSession; an ended session clears it only if it is
     * the one stored. Each of these three callbacks calls invalidateOptionsMenu so the menu is
     * rebuilt. The other callbacks do nothing.
     */
    private inner class CastSessionListener : SessionManagerListener<CastSession> {
        override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
            castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionStartFailed(session: CastSession, error: Int) {
        }

        override fun onSessionStarting(session: CastSession) {
        }

        override fun onSessionStarted(session: CastSession, sessionId: String) {
            castSession = session
            invalidateOptionsMenu()
        }

        override fun onSessionResumeFailed(session: CastSession, error: Int) {
        }

        override fun onSessionResuming(session: CastSession, sessionId: String) {
        }

        override fun onSessionEnded(session: CastSession, error: Int) {
            // The identity check means an end event for a different session leaves the stored
            // session in place.
            if (session === castSession) {
                castSession = null
            }
            invalidateOptionsMenu()
        }

        override fun onSessionEnding(session: CastSession) {
        }

        override fun onSessionSuspended(session: CastSession, reason: Int) {
        }
    }
}
