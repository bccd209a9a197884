package com.velbevel.devplayer.player

import android.app.Activity
import android.os.Looper
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.ui.ApplicationComponent
import com.google.gson.Gson
import com.velbevel.devplayer.activities.AppActivity
import com.velbevel.devplayer.models.StreamDataModel
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StandInServer

/** Test support: the demo login on the stand-in server, its streams stored as the import stores them, bounded waits. */
object StandIn {
    val app get() = RuntimeEnvironment.getApplication() as AppActivity
    val component get() = app.generatedComponent() as ApplicationComponent

    /** An activity to start players from, as the app's screens do. */
    fun host(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun login(server: StandInServer, vararg settings: Pair<String, Any>) {
        LoginPrefs.editor!!.putString("url", server.baseUrl()).putString("username", "demo").putString("password", "secret").apply()
        val e = AppSettings.editor!!.putString("userId", "1")
        // Boolean values are stored as booleans and any other value as its toString text; apply
        // writes to disk asynchronously.
        for ((k, v) in settings) if (v is Boolean) e.putBoolean(k, v) else e.putString(k, v.toString())
        e.apply()
    }

    /**
     * baseUrl must end with a slash, since the path is appended directly after it.
     */
    fun api(server: StandInServer, query: String) =
        URL("${server.baseUrl()}player_api.php?username=demo&password=secret&$query").readText()

    fun streams(server: StandInServer, action: String, type: String): ArrayList<StreamDataModel> {
        val list = ArrayList(Gson().fromJson(api(server, "action=$action"), Array<StreamDataModel>::class.java).toList())
        component.streamDatabaseProvider.get().addStreams(list, type)
        return list
    }

    fun waitFor(what: String, stepMs: Long = 100, cond: () -> Boolean) {
        // Runs up to 300 rounds, each moving the main looper's clock stepMs ahead. With the
        // default 100 ms, that allows 30 s of looper time before the test fails with the message
        // in what.
        repeat(300) {
            if (cond()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            Thread.sleep(10)
        }
        assertTrue(what, cond())
    }
}
