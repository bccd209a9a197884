/*
 * Shows a full-screen splash with the developer name, then posts DelayedRouteTask to the main
 * looper to run after 2000 ms. Window flags and theme are set before super.onCreate and
 * setContentView so the first frame already uses them. The language and full-screen mode are
 * applied again on every resume, and the full-screen mode again on orientation changes.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.emoji2.text.DelayedRouteTask
import com.velbevel.goiptv.R
import app.ui.BaseActivity2
import app.utils.applyLanguage
import app.utils.applyTheme
import app.utils.setFullScreen

class SplashActivity : BaseActivity2() {
    companion object {
        const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window flags are set before the content view is attached so the layout is first measured
        // without system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        statusBarVisible = false

        findViewById<TextView>(R.id.companyName)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.textDevBy)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.companyName)?.text = getString(R.string.velbevel)

        // The task runs even if the activity is left within the two seconds, because the callback
        // is never removed.
        Handler(Looper.getMainLooper()).postDelayed(DelayedRouteTask(this, 2), 2000)

    }

    override fun onResume() {
        super.onResume()
        applyLanguage(this)
        setFullScreen(resources.configuration.orientation, this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Android calls this only for configuration changes the activity declares it handles.
        // Otherwise the activity is recreated and onResume applies the full-screen mode instead.
        setFullScreen(newConfig.orientation, this)
    }
}
