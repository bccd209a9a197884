/*
 * Tests the movie and series detail screens and the recent list after Browsing.loginAndImport has
 * filled the local tables from a fresh StandInServer. Helpers from Browsing read those tables
 * (streams, recent), count adapter items and wait on the main looper (idleUntil), and collect
 * texts from views. Movie tests open MovieDetailActivity with a stored row as its model and check
 * the vod info fields, buttons, favourite toggle, trailer hand-off and download request. The
 * series test starts from a resume point in recent history, and the last test lists recently
 * watched movies and removes one through the long-press menu.
 */
package com.velbevel.devplayer.activities

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui2.StreamFragment
import com.velbevel.devplayer.activities.Browsing.idleUntil
import com.velbevel.devplayer.activities.Browsing.items
import com.velbevel.devplayer.activities.Browsing.streams
import com.velbevel.devplayer.activities.Browsing.texts
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

/** The detail screens after a login and import from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class DetailTest {
    /**
     * Kept lateinit and started in setUp, so the server is running before the import that setUp
     * performs against it.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        // Logging in and importing before every test means the detail screens read rows that
        // already sit in the local tables.
        Browsing.loginAndImport(server)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Finds the movie by name on the page getStreamsPage returns for category -1; first throws if
     * no row has that name.
     */
    private fun movie(name: String) = streams.getStreamsPage("-1", "movie", 30, "movie").first { it.name == name }
    /**
     * The screen reads the "type" and "model" extras; passing the stored row gives it the id its
     * vod info request uses.
     */
    private fun movieDetail(name: String) = Robolectric.buildActivity(MovieDetailActivity::class.java,
        Intent().putExtra("type", "movie").putExtra("model", movie(name))).setup().get()
    private fun MovieDetailActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /** The drawable of the screen's iv_heart, which must be the favourite button's own heart. */
    private fun heart(detail: android.app.Activity) = detail.findViewById<ImageView>(R.id.iv_heart)
        .also { assertEquals(R.id.ll_heart_favourite, (it?.parent as View?)?.id) }.let { shadowOf(it.drawable).createdFromResId }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the labels with real font metrics
    fun movieDetailShowsVodInfoRelatedAndTogglesFavourite() {
        val detail = movieDetail("Fast Track")
        // Vod info arrives asynchronously; the director field filling marks that the whole
        // response has been applied.
        idleUntil("vod info") { detail.text(R.id.tv_director) == "Joana Reis" }
        assertEquals("01:30:00", detail.text(R.id.tv_duration))
        assertEquals("Action", detail.text(R.id.tv_genre))
        assertEquals("Ana Lima, Rui Costa", detail.text(R.id.tv_cast))
        assertEquals("2021-05-14", detail.text(R.id.tv_release_date))
        assertEquals(listOf("Night Run"), (detail.findViewById<RecyclerView>(R.id.recyclerView).adapter as adapter.StreamAdapter).items.map { it.name })
        // lineCount only means something after a layout pass, so the test waits until the name and
        // buttons are shown and have width.
        idleUntil("name and buttons") { listOf(R.id.tv_movie_name, R.id.ll_play, R.id.ll_watch_tailler, R.id.ll_heart_favourite).all { detail.findViewById<View>(it).let { v -> v.isShown && v.width > 0 } } }
        assertEquals("Fast Track", detail.text(R.id.tv_movie_name))
        // Each of the six buttons' labels stands on one line, no word broken.
        for (id in listOf(R.id.ll_play, R.id.ll_watch_tailler, R.id.ll_heart_favourite, R.id.ll_add_playlist, R.id.ll_download, R.id.ll_info))
            // Takes each button's label to be its second child; a layout that reorders the
            // children fails this cast.
            assertEquals(1, (detail.findViewById<ViewGroup>(id).getChildAt(1) as TextView).lineCount)
        // The info button toggles the detail fields: hidden at first, shown after one tap, hidden
        // again after the second.
        assertFalse(detail.findViewById<View>(R.id.tv_director).isShown)
        detail.findViewById<View>(R.id.ll_info).performClick()
        assertTrue(detail.findViewById<View>(R.id.tv_director).isShown)
        detail.findViewById<View>(R.id.ll_info).performClick()
        assertFalse(detail.findViewById<View>(R.id.tv_director).isShown)
        detail.findViewById<View>(R.id.ll_heart_favourite).performClick()
        // The activity's favourite flag and the stored favourite row must both agree before the
        // heart is checked.
        idleUntil("favourite added") { detail.favourite && streams.isStreamStored(movie("Fast Track"), "favourite") }
        assertEquals(R.drawable.ic_heart_selected, heart(detail))
        detail.findViewById<View>(R.id.ll_heart_favourite).performClick()
        idleUntil("favourite removed") { !streams.isStreamStored(movie("Fast Track"), "favourite") }
        assertEquals(R.drawable.ic_heart_unselected, heart(detail))
        // Play meets isOfficialApp(), which holds: no player starts.
        detail.findViewById<View>(R.id.ll_play).performClick()
        assertNull(shadowOf(detail).nextStartedActivity)
    }

    @Test
    fun trailerIsHandedToTheYouTubePlayerAndAMissingOneIsRefused() {
        val detail = movieDetail("Fast Track")
        // Clicking before vod info has set the trailer id would find no trailer, so the test waits
        // for the model's youtubeTrailer.
        idleUntil("vod info") { detail.movieModel?.youtubeTrailer == "sTandInFt01" }
        detail.findViewById<View>(R.id.ll_watch_tailler).performClick()
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(YouTubePlayerActivity::class.java.name, next.component?.className)
        assertEquals("sTandInFt01", next.getStringExtra("youtube_trailer"))
        val player = Robolectric.buildActivity(YouTubePlayerActivity::class.java, next).setup().get()
        // The player receives the bare trailer id through the "youtube_trailer" extra and keeps it
        // as trailerUrl.
        assertEquals("sTandInFt01", player.trailerUrl)

        val other = movieDetail("Night Run")
        idleUntil("vod info") { other.text(R.id.tv_director).isNotEmpty() }
        other.findViewById<View>(R.id.ll_watch_tailler).performClick()
        // Idling lets the posted toast show before it is read, and it must carry no_trailer_error
        // while no activity starts.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(shadowOf(other).nextStartedActivity)
        assertTrue(texts(ShadowToast.getLatestToast().view).contains(other.getString(R.string.no_trailer_error)))
    }

    @Test
    fun downloadEnqueuesTheMovieUrl() {
        // With the write permission granted, confirming the dialog goes straight to the
        // DownloadManager instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val detail = movieDetail("Night Run")
        detail.findViewById<View>(R.id.ll_download).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val manager = shadowOf(detail.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, manager.requestCount)
        val request = manager.getRequest(0)
        // The request URL is the server base, movie, the login's user and password, the stream id
        // and the container extension. For this movie that gives 2002.mkv.
        assertEquals(server.baseUrl() + "movie/demo/secret/2002.mkv", shadowOf(request).uri.toString())
        // The file lands in Downloads under the movie's name, URL-encoded, so the space becomes
        // %20.
        assertTrue(shadowOf(request).destination.toString().endsWith("/Downloads/Night%20Run.mkv"))
    }

    @Test
    fun aCancelledDownloadPermissionRequestKeepsTheScreen() {
        // No permission is granted here, so confirming leads to a permission request, which the
        // test then answers as cancelled.
        val detail = movieDetail("Night Run")
        detail.findViewById<View>(R.id.ll_download).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // A cancelled request comes back with no permissions and no results.
        detail.onRequestPermissionsResult(shadowOf(detail).lastRequestedPermission.requestCode, emptyArray(), IntArray(0))
        assertFalse(detail.isFinishing)
        assertTrue(detail.findViewById<View>(R.id.ll_download).isShown)
    }

    @Test
    fun seriesDetailListsSeasonsEpisodesFromTheResumePoint() {
        // The first series of category 21 is the one whose episodes the server serves.
        val series = streams.getStreamsPage("21", "series", 30, "series")[0]
        // Storing the series in recent with episode 4003 of season 2 gives the screen a resume
        // point, so it opens on season 2 with that episode current.
        Browsing.recent.addStreamToRecent(series.apply { episodeId = 4003; season = 2 })
        val detail = Robolectric.buildActivity(SeriesDetailActivity::class.java,
            Intent().putExtra("type", "series").putExtra("model", series)).setup().get()
        val episodes = detail.findViewById<RecyclerView>(R.id.recyclerView)
        // Season 2 holds one episode, shown as S02E01.
        idleUntil("episodes") { items(episodes) == 1 }
        assertTrue(detail.findViewById<TextView>(R.id.tv_season_title).text.endsWith(" 2"))
        assertTrue(listOf(R.id.ll_play, R.id.ll_heart_favourite, R.id.ll_add_playlist).all { detail.findViewById<View>(it).width > 0 })
        assertTrue(detail.findViewById<TextView>(R.id.tvCurrentEpisodeName).text.contains("S02E01"))
        detail.findViewById<View>(R.id.ll_season_focus).performClick()
        val seasons = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The season picker lists two seasons; the test waits for its first row to be laid out
        // before tapping it.
        idleUntil("seasons") { items(seasons) == 2 && seasons.findViewHolderForAdapterPosition(0) != null }
        seasons.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Picking season 1 reloads the episode list with its two episodes.
        idleUntil("season 1") { items(episodes) == 2 }
        // An episode row's play meets isOfficialApp(), which holds: no player starts.
        idleUntil("episode rows") { episodes.findViewHolderForAdapterPosition(0) != null }
        episodes.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.rl_play).performClick()
        assertNull(shadowOf(detail).nextStartedActivity)
        detail.findViewById<View>(R.id.ll_heart_favourite).performClick()
        // Favouriting a series sets isFavourite, and the heart must switch to the selected
        // drawable.
        idleUntil("series favourite") { detail.isFavourite }
        assertEquals(R.drawable.ic_heart_selected, heart(detail))
        // The play button hands the resumed episode to the series player, as launchSeriesPlayer builds it.
        detail.findViewById<View>(R.id.ll_play).performClick()
        val player = shadowOf(detail).nextStartedActivity
        assertEquals("series", player.getStringExtra("type"))
        // Even with season 1 on screen, the play button hands over the resume episode 4003, not a
        // row from the shown season.
        assertEquals(4003, player.getParcelableExtra<com.velbevel.devplayer.models.EpisodeSeasonModel>("episode_model")!!.id)
    }

    @Test
    fun recentlyWatchedIsListedUnderRecentAndCanBeRemoved() {
        // Fast Track is added last, so the Recent list must show it first.
        Browsing.recent.addStreamToRecent(movie("Happy Accidents"))
        Browsing.recent.addStreamToRecent(movie("Fast Track"))
        // Category -4 with type movie asks the grid for recently watched movies.
        val recent = CategoryModel().apply { category_id = "-4"; category_type = "movie"; category_name = "Recent" }
        val list = Robolectric.buildActivity(StreamFragmentActivity::class.java,
            Intent().putExtra("type", "movie").putExtra("model", recent)).setup().get()
        val grid = list.supportFragmentManager.findFragmentById(R.id.container) as StreamFragment
        idleUntil("recent") { grid.streamAdapter?.items?.map { it.name } == listOf("Fast Track", "Happy Accidents") }
        val rv = grid.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil("laid out") { rv.findViewHolderForAdapterPosition(0) != null }
        // A long press on the first row, Fast Track, opens a popup menu whose first item removes
        // the entry from recent history.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction(menu.getItem(0).itemId, 0)
        // Only the other movie may remain in recent history.
        assertEquals(listOf("Happy Accidents"), Browsing.recent.getRecentWatches("movie").map { it.name })
    }
}
