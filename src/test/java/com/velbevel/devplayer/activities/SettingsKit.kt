package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.ui.ApplicationComponent
import app.ui2.ProfileFragment
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import stubs.server.StandInServer
import ui.BaseApplication
import org.junit.Assert.assertTrue
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds (background work of the screens runs on other threads). */
internal fun waitUntil(tries: Int = 150, done: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue(done())
}

/** Every view of [type] under [root], depth first. */
internal fun <T : View> View.allOf(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allOf(type) } } ?: emptyList())

/** Logs demo in at [server], opens the dashboard and taps the drawer row labelled [label]; gives the screen it starts. */
internal fun drawerRow(server: StandInServer, label: Int): Intent =
    tapDrawerRow(server, label).let { dashboard -> generateSequence { shadowOf(dashboard).nextStartedActivity }.last() }

/** Logs demo in at [server], opens the dashboard and taps the drawer row labelled [label]; gives the dashboard. */
internal fun tapDrawerRow(server: StandInServer, label: Int): DashboardActivity {
    val app = RuntimeEnvironment.getApplication() as BaseApplication
    val account = MultiUserDBModel().apply { name = "Home"; p1 = "demo"; p2 = "secret"; p3 = server.baseUrl(); type = "xtream code api" }
    runBlocking { ApplicationComponent.createPlayerRepository(app.generatedComponent() as ApplicationComponent).log(account, false) }
    AppSettings.editor!!.putBoolean("userLogin", true).commit()
    val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    val rows = (dashboard.supportFragmentManager.findFragmentById(R.id.ll_drawer) as ProfileFragment)
        .requireView().findViewById<RecyclerView>(R.id.recyclerView)
    rows.measure(0, 0)
    rows.layout(0, 0, 1000, 20000)
    rows.allOf(TextView::class.java).first { it.text == dashboard.getString(label) }.performClick()
    return dashboard
}
