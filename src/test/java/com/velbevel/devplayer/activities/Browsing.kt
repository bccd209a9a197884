/*
 * Shared setup and polling for the browsing tests. It reaches the application's component for the
 * stream and recent-watch databases, logs a user in against StandInServer and runs the import that
 * fills those databases. idleUntil, texts and items let tests wait on and read list content
 * without depending on adapter types.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.LiveCategoryCache
import app.cache.MovieCategoryCache
import app.cache.SeriesCategoryCache
import app.cache.StreamCache
import app.ui.ApplicationComponent
import app.utils.AppFlags
import com.velbevel.devplayer.models.MultiUserDBModel
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer
import ui.BaseApplication

/** Test support for the browsing jobs: a logged-in user whose data the import fetched from the stand-in. */
object Browsing {
    /**
     * Getters, so each use reaches the component of the application currently running.
     */
    val component get() = (RuntimeEnvironment.getApplication() as BaseApplication).generatedComponent() as ApplicationComponent
    val streams get() = component.streamDatabaseProvider.get()
    val recent get() = component.recentWatchDatabaseProvider.get()

    /**
     * Idles the main looper up to 200 times, 50 ms apart (about ten seconds), and returns once
     * cond holds. Otherwise it throws AssertionError naming what was awaited. The sleep gives work
     * off the main thread time to post its results.
     */
    fun idleUntil(what: String, cond: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Logs in through LogRepositoryImp.log (as the login does) and runs ImportViewModel's chain below ImportActivity's gate. */
    fun loginAndImport(server: StandInServer) {
        AppFlags.selectedSection = 0
        // These caches are static and outlive a test; resetting them keeps one test's server data
        // out of the next.
        LiveCategoryCache.categories = null; MovieCategoryCache.categories = null; SeriesCategoryCache.categories = null
        StreamCache.instance = null
        val user = MultiUserDBModel().apply { name = "Demo"; p1 = "demo"; p2 = "secret"; p3 = server.baseUrl() }
        runBlocking { ApplicationComponent.createPlayerRepository(component).log(user, false) }
        val import = Robolectric.buildActivity(ImportActivity::class.java).setup().get()
        import.viewModel.fetchCategories("get_vod_categories")
        // The import counts as done once it reports completion and four live streams are stored
        // under "-1".
        idleUntil("the import") {
            import.viewModel.importCompletedLiveData.value == true && streams.getStreamsPage("-1", "live", 30, "live").size == 4
        }
        // Drains every intent the import started, so tests that read nextStartedActivity later see
        // only their own.
        while (shadowOf(import).nextStartedActivity != null) Unit
    }

    /**
     * Collects the text of every TextView under v, depth first; views of any other kind add
     * nothing.
     */
    fun texts(v: View?): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Gives 0 when the list or its adapter is missing.
     */
    fun items(rv: RecyclerView?) = rv?.adapter?.itemCount ?: 0
}
