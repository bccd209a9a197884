/*
 * A Runnable to be posted for later that, depending on kind, sends an Activity to the next screen
 * and finishes it, or dismisses a Dialog; other kinds do nothing.
 */
package androidx.emoji2.text

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import app.prefs.AppSettings
import com.velbevel.devplayer.activities.ImportActivity
import com.velbevel.devplayer.activities.ImportM3uActivity
import com.velbevel.devplayer.activities.WelcomeActivity

/**
 * App-own delayed task: the kind picks what runs on the target.
 * 2: the splash routes to the welcome screen, or, once a user is logged in, to the importer of its
 * login type; 7: a dialog is dismissed.
 */
class DelayedRouteTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val activity = target as Activity
                val next = when {
                    // Missing preferences read as not logged in, because null is not true, so the
                    // welcome screen is the default.
                    AppSettings.preferences?.getBoolean("userLogin", false) != true -> WelcomeActivity::class.java
                    // Only the exact value "xtream code m3u" picks the m3u importer. A missing
                    // setting, or missing preferences, leads to ImportActivity.
                    AppSettings.preferences?.getString("login_type", "xtream code api") == "xtream code m3u" -> ImportM3uActivity::class.java
                    else -> ImportActivity::class.java
                }
                activity.startActivity(Intent(activity, next))
                // Finishing the current screen keeps it off the back stack behind the next one.
                activity.finish()
            }
            7 -> (target as Dialog).dismiss()
        }
    }
}
