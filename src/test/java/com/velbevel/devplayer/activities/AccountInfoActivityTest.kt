/*
 * Drives the account-info screen the way a user reaches it. A login is recorded through the player
 * repository and a "Stale" status is written to LoginPrefs. The drawer header on the dashboard is
 * clicked, and the started intent is replayed into AccountInfoActivity. Each test then changes
 * what StandInServer answers, presses refresh and polls the main looper until the screen or the
 * latest toast shows the answer. Every test instance starts its own server, and the server is
 * stopped after each test.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.prefs.MultiUserDatabase
import app.ui.ApplicationComponent
import app.ui2.ProfileFragment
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
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import ui.BaseApplication

/** Account info, opened from the drawer's profile header; refresh asks the panel again and shows its answer. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoActivityTest {
    private val server = StandInServer.start()

    @After
    fun stop() = server.stop()

    /**
     * Every model points at this test's server, so only the credentials decide what the panel
     * answers; name and type are the same for every account.
     */
    private fun model(user: String, pass: String) =
        MultiUserDBModel().apply { name = "Home"; p1 = user; p2 = pass; p3 = server.baseUrl(); type = "xtream code api" }

    private fun accountInfo(): AccountInfoActivity {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        runBlocking { ApplicationComponent.createPlayerRepository(app.generatedComponent() as ApplicationComponent).log(model("demo", "secret"), false) }
        // The status is overwritten after the login so the first assertion can tell the value read
        // from prefs ("Stale") from one the refresh fetched.
        LoginPrefs.editor?.putString("status", "Stale")?.apply()
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Idling lets the dashboard attach its drawer fragment before it is looked up by id.
        shadowOf(Looper.getMainLooper()).idle()
        val drawer = dashboard.supportFragmentManager.findFragmentById(R.id.ll_drawer) as ProfileFragment
        drawer.requireView().findViewById<View>(R.id.tvName).performClick()
        // Pulls started intents one by one until the account-info one. A null from
        // nextStartedActivity ends the sequence, and then first throws, which fails the test.
        val intent = generateSequence { shadowOf(dashboard).nextStartedActivity }
            .first { it.component?.className == AccountInfoActivity::class.java.name }
        return Robolectric.buildActivity(AccountInfoActivity::class.java, intent).setup().get()
    }

    /**
     * Clicks refresh, then idles the main looper up to 100 times, 50 ms apart (about five
     * seconds). It returns as soon as until holds. On timeout it just returns, and the caller's
     * assertion reports the failure.
     */
    private fun AccountInfoActivity.refresh(until: () -> Boolean) {
        findViewById<View>(R.id.btn_positive).performClick()
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); if (until()) return; Thread.sleep(50) }
    }

    private fun AccountInfoActivity.status() = findViewById<TextView>(R.id.tv_account_status).text.toString()

    /**
     * Reads the text view inside the toast's layout. With no toast the ?. chain gives null, which
     * toString turns into "null", so it never matches a real message.
     */
    private fun lastToast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text.toString()

    @Test
    fun refreshShowsThePanelsAnswer() {
        val info = accountInfo()
        // The username comes from the login, while the status is still the planted value.
        assertEquals(listOf("demo", "Stale"), listOf(info.findViewById<TextView>(R.id.tv_username).text.toString(), info.status()))
        // Only max_connections changes on the server, so both the Active status and the 3 below
        // must come from the refreshed answer.
        server.set("users", "demo", "max_connections", "3")
        info.refresh { info.status() == "Active" }
        assertEquals("Active", info.status())
        assertEquals("3", info.findViewById<TextView>(R.id.tv_max_connection).text.toString())
        assertEquals(info.getString(R.string.Refreshed), lastToast())
    }

    @Test
    fun refreshOfAWrongOrExpiredAccountSaysSo() {
        val info = accountInfo()
        val db = MultiUserDatabase(info)
        // Each pair adds a user with other credentials and makes it the current one through the
        // userId setting, so refresh sends those credentials. The wrong password and the expired
        // account must each give their own toast.
        for ((account, message) in listOf(model("demo", "wrong") to R.string.validation_un_pw_error, model("expired", "expired") to R.string.account_expire)) {
            db.addUser(account)
            AppSettings.editor?.putString("userId", db.getUserId(account))?.apply()
            info.refresh { lastToast() == info.getString(message) }
            assertEquals(info.getString(message), lastToast())
        }
        // Neither failed refresh replaced the status shown before.
        assertEquals("Stale", info.status())
    }
}
