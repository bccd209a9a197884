/*
 * Runs once when the application process starts. It stores the instance so the static
 * getAppContext can reach it, and binds three SharedPreferences files, each with its editor, to
 * the AppSettings, LoginPrefs and AppPrefs holders. It then enqueues a WorkManager chain that runs
 * P4, then P3, then P5Json, one after another.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.velbevel.devplayer.utils.P3
import com.velbevel.devplayer.utils.P4
import com.velbevel.devplayer.utils.P5Json
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import java.util.Collections
import prefs.AppPrefs
import ui.BaseApplication

class AppActivity : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first so that code calling getAppContext after this point works. A call made
        // before onCreate throws NullPointerException through the !!.
        mApp = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // Both sides of this check are constant strings and the literal contains goiptv, so the
        // condition is always true and all three holders are always set.
        if ("com.velbevel.goiptv".contains("goiptv")) {
            AppSettings.preferences = getSharedPreferences("xtreamplayerPreference_helper", MODE_PRIVATE)
            AppSettings.editor = AppSettings.preferences?.edit()

            LoginPrefs.preferences = getSharedPreferences("xtreamplayerPreference", MODE_PRIVATE)
            LoginPrefs.editor = LoginPrefs.preferences?.edit()

            AppPrefs.preferences = getSharedPreferences("MyPref", MODE_PRIVATE)
            AppPrefs.editor = AppPrefs.preferences?.edit()
        }

        val p4Request = OneTimeWorkRequest.Builder(P4::class.java).build()
        val p3Request = OneTimeWorkRequest.Builder(P3::class.java).build()
        val p5JsonRequest = OneTimeWorkRequest.Builder(P5Json::class.java).build()

        // Each then stage starts only after the previous one succeeds. If one fails, the stages
        // after it do not run. The chain is not unique work, so every process start enqueues a new
        // chain.
        WorkManager.getInstance(this)
            .beginWith(Collections.singletonList(p4Request))
            .then(Collections.singletonList(p3Request))
            .then(Collections.singletonList(p5JsonRequest))
            .enqueue()
    }

    companion object {

        private var mApp: AppActivity? = null

        @JvmStatic
        fun getAppContext(): Context = mApp!!.applicationContext
    }
}
