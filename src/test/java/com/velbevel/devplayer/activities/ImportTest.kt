/*
 * Drives the Xtream import (ImportActivity), the XMLTV import (ImportEPGActivity) and the M3U
 * import (ImportM3uActivity) against a StandInServer. It then opens the SQLite files read-only to
 * count and read rows, and reads AppSettings for the step flags. login writes the prefs a login
 * would leave, so the import screens start as after a real login. ImportActivity does not start
 * its chain on a plain setup, so importBehindTheGate starts it by hand. until and next poll the
 * main looper so work posted back from background threads runs, and next returns the activity an
 * import opened when it finished.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui2.SearchCategoryFragment
import com.velbevel.goiptv.R
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.server.StandInServer

/** The Xtream, M3U and XMLTV imports into SQLite, and the refresh of one section. */
@RunWith(RobolectricTestRunner::class)
class ImportTest {
    /**
     * A new server per test instance, stopped in tearDown.
     */
    private val server = StandInServer.start()
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = server.stop()

    /** A logged-in user's prefs, as the Xtream login (LoginPrefs.saveServerUrl) or the M3U login writes them. */
    private fun login(m3u: String? = null, password: String = "secret") {
        // The Xtream login stores the server base as "url"; the M3U login stores the playlist URL
        // there instead.
        LoginPrefs.editor!!.putString("url", m3u ?: server.baseUrl()).putString("username", "demo")
            .putString("password", password).apply()
        // login_type picks the import path, "userId" becomes the userid column of imported rows,
        // and epg_url starts empty.
        AppSettings.editor!!.putString("login_type", if (m3u == null) "xtream code api" else "xtream code m3u")
            .putString("userId", "1").putString("epg_url", "").apply()
    }

    private fun count(db: String, sql: String): Long {
        // Opened read-only and closed by use after each query, so the count never keeps the app's
        // database open. longForQuery returns the first column of the first row.
        val d = SQLiteDatabase.openDatabase(app.getDatabasePath(db).path, null, SQLiteDatabase.OPEN_READONLY)
        return d.use { DatabaseUtils.longForQuery(it, sql, null) }
    }

    private fun text(sql: String): String? =
        SQLiteDatabase.openDatabase(app.getDatabasePath("stream_databases.db").path, null, SQLiteDatabase.OPEN_READONLY)
            .use { DatabaseUtils.stringForQuery(it, sql, null) }

    /**
     * Up to 200 rounds with a 50 ms sleep, about 10 s. Each round idles the main looper first. On
     * timeout it returns false instead of failing, and callers assert on the result.
     */
    private fun until(done: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /**
     * nextStartedActivity hands each intent out once, so the first one seen is kept in started.
     * The result is null if nothing starts within the wait.
     */
    private fun next(activity: android.app.Activity): Intent? {
        var started: Intent? = null
        until { shadowOf(activity).nextStartedActivity?.also { started = it } != null }
        return started
    }

    /** What ImportActivity.onCreate does behind isDefaultSorting() for a first import. */
    private fun importBehindTheGate(intent: Intent? = null): ImportActivity {
        val activity = Robolectric.buildActivity(ImportActivity::class.java, intent).setup().get()
        // The action is set before the category fetch, so the chain runs from the movie step as
        // onCreate would start it.
        activity.viewModel.apiActionLiveData.value = activity.viewModel.MOVIE_CATEGORIES_ACTION
        activity.viewModel.fetchCategories("get_vod_categories")
        return activity
    }

    @Test
    fun xtreamImportFillsTheTablesThenOpensTheEpgImport() {
        login()
        val activity = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // A plain setup leaves the movie step unrun and its status label on "updating".
        assertFalse(AppSettings.preferences!!.getBoolean("movieCategoryApiStatus", false)) // the gate holds
        assertEquals(app.getString(R.string.updating), activity.findViewById<TextView>(R.id.tvMovieStatus).text)

        val import = importBehindTheGate()
        // When every step has finished, the chain hands over to the EPG import.
        assertEquals(ImportEPGActivity::class.java.name, next(import)?.component?.className)
        assertEquals(app.getString(R.string.completed), import.findViewById<TextView>(R.id.tvSeriesStatus).text)
        // The test expects the live status label still to read "updating" while the series label
        // already reads "completed".
        assertEquals(app.getString(R.string.updating), import.findViewById<TextView>(R.id.tvLiveStatus).text)
        val db = "stream_databases.db"
        assertEquals(3L, count(db, "SELECT COUNT(*) FROM table_categories WHERE category_type='movie'"))
        assertEquals(2L, count(db, "SELECT COUNT(*) FROM table_categories WHERE category_type='series'"))
        assertEquals(3L, count(db, "SELECT COUNT(*) FROM table_categories WHERE category_type='live'"))
        assertEquals(4L, count(db, "SELECT COUNT(*) FROM table_movies_stream"))
        assertEquals(2L, count(db, "SELECT COUNT(*) FROM table_series_stream"))
        assertEquals(4L, count(db, "SELECT COUNT(*) FROM table_live_stream WHERE stream_type='live'"))
        // Columns are joined with '|' so a single query checks the name, category 11, container
        // mp4 and userid 1, which comes from the "userId" pref.
        assertEquals("Fast Track|11|mp4|1", text("SELECT name||'|'||category_id||'|'||container_extension||'|'||userid FROM table_movies_stream WHERE stream_id='2001'"))
        assertEquals("3001|Harbour Lights", text("SELECT stream_id||'|'||name FROM table_series_stream WHERE category_id='21' ORDER BY num LIMIT 1"))
        assertEquals("news.standin|1", text("SELECT epg_channel_id||'|'||tv_archive FROM table_live_stream WHERE stream_id='1001'"))
        // Backdrops are stored after the chain has moved on, so this count is polled.
        assertTrue(until { count(db, "SELECT COUNT(*) FROM table_back_drop") > 0 })
        for (k in listOf("SeriesCatStatus", "SeriesDataStatus", "liveCatStatus", "liveDataStatus", "backdropDataStatus"))
            // Each step records its completion as the string "1".
            assertEquals(k, "1", AppSettings.preferences!!.getString(k, "0"))
    }

    @Test
    fun refusedCredentialsLeaveEveryStepPendingAndTheTablesEmpty() {
        login(password = "wrong")
        // With the EPG flag already set, the chain ends at DashboardActivity instead of the EPG
        // import, even though every request was refused.
        AppSettings.editor!!.putBoolean("epg_api_status", true).apply()
        val started = next(importBehindTheGate())
        assertEquals(DashboardActivity::class.java.name, started?.component?.className)
        // Refused requests must leave every step flag false or "0" and the movie table empty.
        assertFalse(AppSettings.preferences!!.getBoolean("movieCategoryApiStatus", true))
        assertFalse(AppSettings.preferences!!.getBoolean("movieDataApiStatus", true))
        assertEquals("0", AppSettings.preferences!!.getString("liveDataStatus", "?"))
        assertEquals(0L, count("stream_databases.db", "SELECT COUNT(*) FROM table_movies_stream"))
    }

    @Test
    fun hiddenLiveTvSkipsTheLiveSteps() {
        login()
        // With hideLiveTv set, the live row is hidden, no live categories are stored and
        // liveDataStatus stays "0", while movies still import.
        AppSettings.editor!!.putBoolean("hideLiveTv", true).apply()
        val activity = importBehindTheGate()
        assertEquals(android.view.View.GONE, activity.findViewById<android.view.View>(R.id.ll_live).visibility)
        assertNotNull(next(activity))
        assertEquals(4L, count("stream_databases.db", "SELECT COUNT(*) FROM table_movies_stream"))
        assertEquals(0L, count("stream_databases.db", "SELECT COUNT(*) FROM table_categories WHERE category_type='live'"))
        assertEquals("0", AppSettings.liveDataStatus)
    }

    @Test
    fun epgImportStoresTheXmltvProgrammesThenOpensTheDashboard() {
        login()
        val xmltv = URL(server.baseUrl() + "xmltv.php?username=demo&password=secret").readText()
        val activity = Robolectric.buildActivity(ImportEPGActivity::class.java).setup().get()
        assertEquals(DashboardActivity::class.java.name, next(activity)?.component?.className)
        // Each programme element opens with "<programme ", so splitting the XMLTV text gives one
        // more part than there are programmes. Four programmes split into five parts, and so four
        // rows are expected.
        assertEquals(xmltv.split("<programme ").size - 1L, count("epgdatabase.db", "SELECT COUNT(*) FROM epg"))
        assertTrue(count("epgdatabase.db", "SELECT COUNT(*) FROM epg WHERE channel_id='news.standin' AND title='Morning News'") > 0)
        assertTrue(AppSettings.preferences!!.getBoolean("epg_api_status", false))
    }

    @Test
    fun m3uImportStoresGroupsAndEntriesByUrlPathThenOpensTheDashboard() {
        // A playlist URL of type m3u_plus makes login store it with the M3U login type.
        login(server.baseUrl() + "get.php?username=demo&password=secret&type=m3u_plus&output=ts")
        val activity = Robolectric.buildActivity(ImportM3uActivity::class.java).setup().get()
        assertEquals(DashboardActivity::class.java.name, next(activity)?.component?.className)
        val db = "stream_databases.db"
        assertEquals(8L, count(db, "SELECT COUNT(*) FROM table_categories"))
        assertEquals(3L, count(db, "SELECT COUNT(*) FROM table_categories WHERE category_type='movie'"))
        assertEquals(4L, count(db, "SELECT COUNT(*) FROM table_movies_stream"))
        assertEquals(6L, count(db, "SELECT COUNT(*) FROM table_series_stream"))
        // num is cast to an integer so that "10" does not sort before "2" when the lowest channel
        // number is picked.
        assertEquals("Stand-in News|news.standin", text("SELECT name||'|'||epg_channel_id FROM table_live_stream ORDER BY CAST(num AS INTEGER) LIMIT 1"))
        // The guide URL is derived from the playlist URL: xmltv.php with the same username and
        // password.
        assertEquals(server.baseUrl() + "xmltv.php?username=demo&password=secret", AppSettings.preferences!!.getString("epg_url", ""))
    }

    @Test
    fun m3uImportRotatedMidwayStillStoresEveryRow() {
        login(server.baseUrl() + "get.php?username=demo&password=secret&type=m3u_plus&output=ts")
        // create() then recreate() rebuilds the screen while its download runs. The new instance
        // must still store the same row counts as an import left undisturbed.
        val screen = Robolectric.buildActivity(ImportM3uActivity::class.java).create().recreate().get() // rotated while it downloads
        assertEquals(DashboardActivity::class.java.name, next(screen)?.component?.className)
        val db = "stream_databases.db"
        assertEquals(8L, count(db, "SELECT COUNT(*) FROM table_categories"))
        assertEquals(4L, count(db, "SELECT COUNT(*) FROM table_movies_stream"))
        assertEquals(6L, count(db, "SELECT COUNT(*) FROM table_series_stream"))
    }

    @Test
    fun plainM3uTakesNamesAfterTheCommaAndTypesFromThePath() {
        // A plain m3u playlist carries no group tags. Its entries land in one category with an
        // empty name, and types come from the URL path.
        login(server.baseUrl() + "get.php?username=demo&password=secret&type=m3u")
        AppSettings.editor!!.putString("epg_url", server.baseUrl() + "xmltv.php").apply()
        assertNotNull(next(Robolectric.buildActivity(ImportM3uActivity::class.java).setup().get()))
        val db = "stream_databases.db"
        assertEquals(1L, count(db, "SELECT COUNT(*) FROM table_categories WHERE category_name=''"))
        assertEquals(4L, count(db, "SELECT COUNT(*) FROM table_movies_stream"))
        assertEquals("Stand-in News", text("SELECT name FROM table_live_stream ORDER BY CAST(num AS INTEGER) LIMIT 1"))
        // An epg_url set before the import is cleared, since this playlist yields no guide URL.
        assertEquals("", AppSettings.preferences!!.getString("epg_url", "?"))
    }

    @Test
    fun refusedXmltvKeepsTheStoredGuide() {
        login()
        assertNotNull(next(Robolectric.buildActivity(ImportEPGActivity::class.java).setup().get()))
        // The first import must store programmes, and their count is kept for the comparison after
        // the refused import.
        val stored = count("epgdatabase.db", "SELECT COUNT(*) FROM epg").also { assertTrue(it > 0) }
        login(password = "wrong")
        assertNotNull(next(Robolectric.buildActivity(ImportEPGActivity::class.java).setup().get()))
        // The refused XMLTV request still moves on to the next screen but leaves the stored
        // programmes untouched.
        assertEquals(stored, count("epgdatabase.db", "SELECT COUNT(*) FROM epg"))
    }

    @Test
    fun m3uDownloadRefusedStaysOnTheImportScreen() {
        login(server.baseUrl() + "get.php?username=demo&password=wrong")
        val activity = Robolectric.buildActivity(ImportM3uActivity::class.java).setup().get()
        // With the playlist refused, no activity starts within the wait, the screen stays open and
        // no categories are stored.
        assertEquals(null, next(activity))
        assertFalse(activity.isFinishing)
        assertEquals(0L, count("stream_databases.db", "SELECT COUNT(*) FROM table_categories"))
    }

    @Test
    fun swipingTheSeriesListReReadsTheChangedSeriesAndLeavesTheMovies() {
        Browsing.loginAndImport(server)
        // Both a series and a movie are renamed on the server, so the refresh can show that it
        // re-reads series only.
        server.set("series", "3001", "name", "Harbour Lights 2")
        server.set("vod", "2001", "name", "Fast Track 2")
        // Content view 3 makes the series tab open SearchCategoryFragment, which the test waits
        // for.
        AppSettings.editor!!.putInt("seriesDashboardContentView", 3).apply()
        val dash = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dash.findViewById<View>(R.id.ll_series).performClick()
        until { dash.supportFragmentManager.findFragmentById(R.id.container) is SearchCategoryFragment }
        val swipe = dash.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // onRefresh is called through the layout's private listener field, as a swipe gesture
        // would call it.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener").onRefresh() // as a swipe does
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.do_you_want_to_refresh_series), dialog.findViewById<TextView>(R.id.tv_description).text)
        dialog.findViewById<Button>(R.id.btn_yes).performClick()
        val refresh = shadowOf(dash).nextStartedActivity
        // Confirming starts the import with the "drop only series" action.
        assertEquals("drop only series", refresh.action)

        val activity = Robolectric.buildActivity(ImportActivity::class.java, refresh).setup().get()
        // The series step is started by hand because the refresh import, too, waits behind
        // isDefaultSorting().
        activity.viewModel.apiActionLiveData.value = activity.viewModel.SERIES_CATEGORIES_ACTION // behind isDefaultSorting()
        activity.viewModel.fetchCategories("get_series_categories")
        // In a series-only refresh the movie status reads "completed" straight away, as the movie
        // step is skipped.
        assertEquals(app.getString(R.string.completed), activity.findViewById<TextView>(R.id.tvMovieStatus).text)
        assertNotNull(next(activity))
        assertEquals("Harbour Lights 2", text("SELECT name FROM table_series_stream WHERE stream_id='3001'"))
        // The series row takes the new name while the movie keeps its old one.
        assertEquals("Fast Track", text("SELECT name FROM table_movies_stream WHERE stream_id='2001'"))
    }
}
