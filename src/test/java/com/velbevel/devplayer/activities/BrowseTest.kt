/*
 * Robolectric tests that check the dashboard, the category and stream lists, favourites, playlists
 * and live auto-play against data that Browsing.loginAndImport loads from a StandInServer before
 * each test. Browsing.streams and Browsing.recent are written directly to seed favourites, recents
 * and extra streams, and AppSettings.editor sets view modes and visibility flags. These writes
 * happen before a screen is built or a tab is clicked, so the screen reads them. Screens fill
 * their lists after the first frame, so every check waits with idleUntil until its condition holds
 * instead of asserting at once.
 */
package com.velbevel.devplayer.activities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import adapter.CategoryAdapter2
import adapter.CategoryAdapter3
import app.prefs.AppSettings
import com.velbevel.devplayer.models.CategoryModel
import app.ui2.HomeFragment
import app.ui2.ProfileFragment
import app.ui2.SearchCategoryFragment
import app.ui2.StreamCategoryFragment
import app.ui2.StreamFragment
import com.velbevel.devplayer.activities.Browsing.idleUntil
import com.velbevel.devplayer.activities.Browsing.items
import com.velbevel.devplayer.activities.Browsing.streams
import com.velbevel.devplayer.activities.Browsing.texts
import com.velbevel.goiptv.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu
import stubs.server.StandInServer

/** The dashboard after a login and import from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    /**
     * Each test starts its own server in setUp and stops it in tearDown.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = StandInServer.start()
        // Needs the server that was just started, so these two lines keep this order.
        Browsing.loginAndImport(server)
    }

    /**
     * JUnit runs this after every test, whether it passes or fails, so no server is left running
     * into the next test.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * Opens StreamFragmentActivity with the category in the "model" extra and returns the fragment
     * in R.id.container; the cast throws if that fragment is not a StreamFragment.
     */
    private fun streamList(model: CategoryModel) = Robolectric.buildActivity(StreamFragmentActivity::class.java,
        Intent().putExtra("model", model)).setup().get().supportFragmentManager.findFragmentById(R.id.container) as StreamFragment
    private fun dashboard() = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    /**
     * Returns null while the container holds no fragment.
     */
    private fun DashboardActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)
    /**
     * Clicks the bottom-bar view with this id and waits until the fragment now in the container
     * has a view, because the rv and requireView helpers fail before then.
     */
    private fun DashboardActivity.tab(id: Int): Fragment? { findViewById<View>(id).performClick(); idleUntil("tab") { shown()?.view != null }; return shown() }
    private fun Fragment.rv(id: Int = R.id.recyclerView) = requireView().findViewById<RecyclerView>(id)
    /**
     * Matches by substring against both the bound row texts and the adapter's category names. For
     * example, "Action" passes once any row or category name contains it, whether or not that row
     * has been laid out yet.
     */
    private fun Fragment.showsAll(vararg names: String) = idleUntil(names.joinToString()) { (texts(rv()) + shown(rv())).let { t -> names.all { n -> t.any { it?.contains(n) == true } } } }
    /**
     * Reads category names straight from the two category adapters, so rows not yet bound still
     * count; any other adapter contributes nothing.
     */
    private fun shown(rv: RecyclerView): List<String?> = when (val a = rv.adapter) {
        is CategoryAdapter3 -> a.categories.orEmpty().map { it.category_name }
        is adapter.CategoryBrowser -> a.categories.orEmpty().map { it.category_name }
        else -> emptyList()
    }

    @Test
    fun dashboardTabsShowEachTypeInItsViewMode() {
        val dash = dashboard()
        // With no view-mode settings, the dashboard opens on HomeFragment.
        assertTrue(dash.shown() is HomeFragment)
        (dash.tab(R.id.ll_movie) as StreamCategoryFragment).showsAll("Action", "Comedy", "Documentary")
        dash.tab(R.id.ll_more) // the movie rows, each with its own tv_more link, are still in the tree
        // The More tab's label must take the accent colour once it is selected; looking under
        // ll_more keeps a movie row's tv_more from being picked.
        assertEquals(dash.getColor(R.color.colorAccent), dash.findViewById<View>(R.id.ll_more).findViewById<TextView>(R.id.tv_more).currentTextColor)
        (dash.tab(R.id.ll_series) as StreamCategoryFragment).showsAll("Drama", "Animation")
        (dash.tab(R.id.ll_live) as StreamCategoryFragment).showsAll("News", "Sports", "Kids")
        // View mode 2 makes the movie tab a StreamFragment and mode 3 makes the series tab a
        // SearchCategoryFragment, as the next asserts show; the setting applies at the next tab
        // click, without rebuilding the dashboard.
        AppSettings.editor!!.putInt("movieDashboardContentView", 2).putInt("seriesDashboardContentView", 3).apply()
        assertTrue(dash.tab(R.id.ll_movie) is StreamFragment)
        val search = dash.tab(R.id.ll_series) as SearchCategoryFragment
        search.showsAll("Drama", "Animation")
        search.requireView().findViewById<EditText>(R.id.etSearchText).setText("dra")
        // Advances the main looper by two seconds so that search work posted with a delay can run
        // before the count is checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Of Drama and Animation, only Drama contains "dra" ignoring case, so one row is left.
        idleUntil("category search") { items(search.rv()) == 1 }
        val more = dash.tab(R.id.ll_more) as ProfileFragment
        // Looks up the menu position by its key, so the test does not depend on the order of the
        // menu.
        val radio = more.menuItems.indexOfFirst { it.key == "radio" }
        idleUntil("drawer menu") { more.rv().findViewHolderForAdapterPosition(radio) != null }
        more.rv().findViewHolderForAdapterPosition(radio)!!.itemView.performClick()
        // Clicking the radio entry must start an activity whose "type" extra is "radio".
        assertEquals("radio", shadowOf(dash).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun homeShowsBannerNewestRowsAndContinueWatching() {
        // The first movie of category 12 becomes the only recent, and it is the "Happy Accidents"
        // item checked in the continue-watching row.
        Browsing.recent.addStreamToRecent(streams.getStreamsPage("12", "movie", 30, "movie")[0])
        val home = dashboard().shown() as HomeFragment
        // The newest rows are expected to hold four movies and two series.
        idleUntil("home rows") { items(home.rv(R.id.recyclerViewRecentMovie)) == 4 && items(home.rv(R.id.recyclerViewRecentSeries)) == 2 }
        // Deep Blue Planet, from category 13, comes first among the newest movies.
        assertEquals("Deep Blue Planet", home.movies!![0].name)
        assertTrue(home.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).adapter!!.count > 0)
        idleUntil("continue watching") { items(home.rv(R.id.recyclerViewRecentWatchMovie)) == 1 }
        assertTrue(texts(home.rv(R.id.recyclerViewRecentWatchMovie)).contains("Happy Accidents"))
        home.rv(R.id.recyclerViewRecentSeries).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first series in the newest row opens SeriesDetailActivity.
        assertEquals(SeriesDetailActivity::class.java.name, shadowOf(home.requireActivity()).nextStartedActivity.component?.className)
    }

    @Test
    fun categoryListAddsSyntheticCategoriesWithCounts() {
        // Keeps the "-1" all-movies category in the list.
        AppSettings.editor!!.putBoolean("hideAllMovieCat", false).apply()
        streams.addStreams(arrayListOf(streams.getStreamsPage("13", "movie", 30, "movie")[0]), "favourite")
        Browsing.recent.addStreamToRecent(streams.getStreamsPage("12", "movie", 30, "movie")[0])
        // A panel movie without a category is stored under "-2", listed as Uncategorised.
        streams.addStreams(arrayListOf(com.velbevel.devplayer.models.StreamDataModel().apply { name = "Loose Reel"; streamId = "2999"; streamType = "movie" }), "movie")
        val cats = dashboard().tab(R.id.ll_movie) as StreamCategoryFragment
        // Seven categories: the synthetic "-1", "-4" and "-3", the three categories from the
        // server, and "-2".
        idleUntil("categories") { cats.categories.size == 7 }
        val adapter = cats.rv().adapter as CategoryAdapter3
        // The order field holds the count. All movies is 5: Fast Track, Night Run, Happy
        // Accidents, Deep Blue Planet and Loose Reel. Recent ("-4") and favourites ("-3") hold 1
        // each, category 11 holds 2, 12 and 13 hold 1 each, and "-2" holds Loose Reel.
        assertEquals(listOf("-1" to 5, "-4" to 1, "-3" to 1, "11" to 2, "12" to 1, "13" to 1, "-2" to 1),
            adapter.categories!!.map { it.category_id to it.order })
        cats.requireActivity().findViewById<View>(R.id.iv_sort).performClick()
        val sort = ShadowDialog.getLatestDialog()
        // Picks Z to A in the sort dialog, then confirms it.
        sort.findViewById<View>(R.id.rb_ztoa).performClick()
        sort.findViewById<View>(R.id.btn_positive).performClick()
        // A new dashboard is built, so the sort order must come from stored state and not from the
        // old fragment.
        val sorted = dashboard().tab(R.id.ll_movie) as StreamCategoryFragment
        idleUntil("sorted categories") {
            (sorted.rv().adapter as CategoryAdapter3?)?.categories?.filter { it.category_id!!.toInt() > 0 }?.map { it.category_name } == listOf("Documentary", "Comedy", "Action")
        }
    }

    @Test
    fun streamListOpensFromMoreAndSearchesAndSorts() {
        val cats = dashboard().tab(R.id.ll_movie) as StreamCategoryFragment
        cats.showsAll("Action")
        val row = cats.rv().findViewHolderForAdapterPosition(0)!!.itemView
        // The first row is Action, and its tv_more link must start StreamFragmentActivity.
        row.findViewById<View>(R.id.tv_more).performClick()
        val next = shadowOf(cats.requireActivity()).nextStartedActivity
        assertEquals(StreamFragmentActivity::class.java.name, next.component?.className)
        // Checks that the intent resolves to an activity declared in the manifest, not just that
        // it names the class.
        assertNotNull("declared in the manifest", cats.requireActivity().packageManager.resolveActivity(next, 0))
        val list = Robolectric.buildActivity(StreamFragmentActivity::class.java, next).setup().get()
        val grid = list.supportFragmentManager.findFragmentById(R.id.container) as StreamFragment
        grid.showsAll("Fast Track", "Night Run")
        assertEquals(2, items(grid.rv()))
        // The progress bar must be hidden once the two Action movies are listed.
        assertEquals(View.GONE, grid.binding.includeProgressBar.visibility)
        val search = grid.requireView().findViewById<EditText>(R.id.et_searchText)
        // Waits until the toolbar icons are laid out with a width before clicking them.
        idleUntil("toolbar") { listOf(R.id.iv_sort, R.id.ivSearch, R.id.ivMenu).all { grid.requireView().findViewById<View>(it).width > 0 } }
        grid.requireView().findViewById<View>(R.id.ivSearch).performClick()
        idleUntil("search field") { search.isShown && search.width > 0 }
        search.setText("night")
        // Only Night Run contains "night", so the grid narrows to one item.
        idleUntil("search") { items(grid.rv()) == 1 }
        assertEquals("Night Run", grid.streamAdapter!!.items[0].name)
        // Clearing the search text restores both items before the sort is tested.
        grid.requireView().findViewById<EditText>(R.id.et_searchText).setText("")
        grid.requireView().findViewById<View>(R.id.iv_sort).performClick()
        // Menu item 1 is expected to give A to Z order and item 0 newest first, which here puts
        // Night Run ahead of Fast Track.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(1, 0)
        idleUntil("A-Z") { grid.streamAdapter!!.items.map { it.name } == listOf("Fast Track", "Night Run") }
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(0, 0)
        idleUntil("newest") { grid.streamAdapter!!.items.map { it.name } == listOf("Night Run", "Fast Track") }
    }

    @Test
    fun olderStreamScreenListsTheCategoryItOpensWith() {
        val screen = Robolectric.buildActivity(StreamActivity::class.java, Intent().putExtra("model",
            CategoryModel().apply { category_id = "11"; category_type = "movie"; category_name = "Action" })).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Compares sets, so this test checks which streams are listed but not their order.
        idleUntil("streams") { (rv.adapter as adapter.StreamAdapter?)?.items?.map { it.name }?.toSet() == setOf("Fast Track", "Night Run") }
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeStreamListPicksCategoriesBesideTheGrid() {
        // In landscape, view mode 2 puts a category list (recyclerViewCategories) beside the
        // stream grid.
        AppSettings.editor!!.putInt("movieDashboardContentView", 2).apply()
        val grid = dashboard().tab(R.id.ll_movie) as StreamFragment
        val cats = grid.rv(R.id.recyclerViewCategories)
        // Gives null until the named category's row has been laid out.
        fun row(name: String) = (cats.adapter as CategoryAdapter2?)?.categories?.indexOfFirst { it.category_name == name }?.let { cats.findViewHolderForAdapterPosition(it) }
        // Clicks Action and then Comedy; after each click the grid must switch to that category's
        // streams.
        for ((name, listed) in listOf("Action" to setOf("Fast Track", "Night Run"), "Comedy" to setOf("Happy Accidents"))) {
            idleUntil("category $name") { cats.isShown && row(name) != null }
            row(name)!!.itemView.performClick()
            idleUntil("streams of $name") { grid.streamAdapter?.items?.map { it.name }?.toSet() == listed }
        }
    }

    @Test
    fun liveCategoryShowsTheEpgListAgainAfterTheGrid() {
        // Live category 1 opens in the EPG list layout first.
        val live = streamList(CategoryModel().apply { category_id = "1"; category_type = "live" })
        val layoutType = live.requireView().findViewById<View>(R.id.iv_type)
        // Checks by identity that the list is showing the live adapter itself.
        idleUntil("EPG list") { live.liveAdapter != null && live.rv().adapter === live.liveAdapter }
        layoutType.performClick() // EPG list -> grid
        // Called directly after each layout click to rebuild the list in the new layout.
        live.loadStreams()
        idleUntil("grid") { live.streamAdapter != null && live.rv().adapter === live.streamAdapter }
        repeat(2) { layoutType.performClick() } // grid -> list -> EPG list
        live.loadStreams()
        idleUntil("EPG list again") { live.rv().adapter === live.liveAdapter }
    }

    @Test
    fun favouriteAddedFromTheGridJoinsTheOthers() {
        // The first movies of categories 11 and 13 are Fast Track and Deep Blue Planet.
        val (fastTrack, deepBlue) = listOf("11", "13").map { streams.getStreamsPage(it, "movie", 30, "movie")[0] }
        streams.addStreams(arrayListOf(deepBlue), "favourite")
        // The extra true argument stores the favourite under user "99", so for the current profile
        // Fast Track starts out as not a favourite.
        streams.addStreams(arrayListOf(fastTrack.apply { userId = "99" }), "favourite", true) // another profile's
        val grid = streamList(CategoryModel().apply { category_id = "11"; category_type = "movie" })
        grid.showsAll("Fast Track")
        val item = grid.rv().findViewHolderForAdapterPosition(grid.streamAdapter!!.items.indexOfFirst { it.name == "Fast Track" })!!.itemView
        // Checks that the first item of the latest popup menu has the expected title, then runs
        // that item.
        fun pick(title: Int) = ShadowPopupMenu.getLatestPopupMenu().menu.getItem(0).let { assertEquals(grid.getString(title), it.title); ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(it.itemId, 0) }
        item.performLongClick()
        pick(R.string.add_to_fav)
        val favourites = streamList(CategoryModel().apply { category_id = "-3"; category_type = "movie" })
        // Favourites ("-3") now hold the added Fast Track and the earlier Deep Blue Planet.
        idleUntil("favourites") { favourites.streamAdapter?.items?.map { it.name }?.toSet() == setOf("Fast Track", "Deep Blue Planet") }
        item.performLongClick()
        // The second long click must now offer removal, which leaves only Deep Blue Planet for
        // this profile.
        pick(R.string.remove_from_fav)
        assertEquals(listOf("Deep Blue Planet"), streams.getStreams("-3", "favourite", "movie").map { it.name })
    }

    @Test
    fun playlistIsCreatedFilledRenamedAndDeleted() {
        val model = streams.getStreamsPage("11", "movie", 30, "movie")[0]
        val detail = Robolectric.buildActivity(MovieDetailActivity::class.java,
            Intent().putExtra("type", "movie").putExtra("model", model)).setup().get()
        detail.findViewById<View>(R.id.ll_add_playlist).performClick()
        // Confirms the first dialog, which then opens the dialog for naming a new playlist.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper so that the naming dialog is showing before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val create = ShadowDialog.getLatestDialog()
        create.findViewById<EditText>(R.id.et_rename_playlist).setText("Weekend")
        create.findViewById<View>(R.id.btn_positive).performClick()
        // Chooses the first playlist in the list, the new Weekend playlist, which adds the movie
        // to it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals(listOf(model.name), streams.getStreams("-1", "playlist", "movie").map { it.name })

        // Hides Live TV and shows parental-locked categories before the dashboard is built.
        AppSettings.editor!!.putBoolean("hideLiveTv", true).putBoolean("hideParentalLockedCat", false).apply()
        val home = dashboard()
        idleUntil("home playlists") { shown((home.shown() as HomeFragment).rv(R.id.recyclerViewPlaylist)).contains("Weekend") }
        val lists = home.tab(R.id.ll_playlist) as StreamCategoryFragment
        lists.showsAll("Weekend", model.name!!)
        lists.rv().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivRename).performClick()
        idleUntil("rename dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.et_rename_playlist) != null }
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.et_rename_playlist).setText("Sunday")
        rename.findViewById<View>(R.id.btn_positive).performClick()
        // getCategories2 must now list only the renamed playlist.
        idleUntil("renamed") { streams.getCategories2("playlist", "movie").map { it.category_name } == listOf("Sunday") }
        lists.showsAll("Sunday")
        lists.rv().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivDelete).performClick()
        // The rename dialog may still be the latest dialog, so this waits for a different one with
        // a confirm button.
        idleUntil("delete dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btn_positive) != null && ShadowDialog.getLatestDialog() !== rename }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Deleting the playlist removes both the playlist category and the streams stored in it.
        idleUntil("deleted") { streams.getCategories2("playlist", "movie").isEmpty() && streams.getStreams("-1", "playlist", "movie").isEmpty() }
    }

    @Test
    fun lastLiveChannelAutoPlaysAndMeetsThePlaybackGate() {
        // Makes the first channel of live category 2 the most recent stream.
        Browsing.recent.addStreamToRecent(streams.getStreamsPage("2", "live", 30, "live")[0])
        AppSettings.editor!!.putBoolean("auto_play_live_channel", true).apply()
        val dash = dashboard()
        dash.tab(R.id.ll_live)
        val progress = ShadowDialog.getLatestDialog()
        // Opening the live tab with auto-play on shows a progress dialog.
        assertTrue(progress.isShowing)
        // After 2 s DelayedOpenRunnable hands the channel to playStreamWithCast, whose isOfficialApp() gate holds.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(progress.isShowing)
        // The dialog is dismissed, and because the gate holds, no player activity is started.
        assertNull(shadowOf(dash).nextStartedActivity)
    }
}
