package app.ui2

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui.ApplicationComponent
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.activities.EnterActivity
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import ui.BaseApplication

/** J6: logout from the drawer clears the login and restarts at the login screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileFragmentTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    @Test
    fun logoutClearsTheLoginAndRestartsAtTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        val account = MultiUserDBModel().apply { name = "Home"; p1 = "demo"; p2 = "secret"; p3 = server.baseUrl(); type = "xtream code api" }
        runBlocking { ApplicationComponent.createPlayerRepository(app.generatedComponent() as ApplicationComponent).log(account, false) }
        AppSettings.editor?.putBoolean("userLogin", true)?.apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val rows = (dashboard.supportFragmentManager.findFragmentById(R.id.ll_drawer) as ProfileFragment)
            .requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rows.measure(0, 0)
        rows.layout(0, 0, 1000, 20000)
        (0 until rows.childCount).map { rows.getChildAt(it) as TextView }
            .first { it.text == dashboard.getString(R.string.logout) }.performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_yes).performClick()
        assertEquals("", LoginPrefs.preferences?.getString("username", ""))
        assertEquals(false, AppSettings.preferences?.getBoolean("userLogin", true))
        val next = generateSequence { shadowOf(dashboard).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(EnterActivity::class.java.name, next.last())
    }
}
