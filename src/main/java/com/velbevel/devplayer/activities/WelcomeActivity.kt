/*
 * Entry screen with four buttons. Each button gets a click listener, built with this activity and
 * a numeric code, and a FocusHighlightListener. The local-media button is shown only on newer
 * Android versions. The VPN button is wired like the others and then hidden. Full-screen mode
 * follows orientation on configuration changes and on resume, and the banner ad is requested again
 * each time the screen returns to the foreground.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.velbevel.goiptv.R

import app.ui.ActivityClickListener
import app.ui.BackClickListener
import app.ui.BaseActivity2
import app.ui.CancelClickListener
import app.ui.ScreenClickListener
import app.utils.FocusHighlightListener
import app.utils.applyTheme
import app.utils.isAndroidQOrLater
import app.utils.setFullScreen
import app.utils.ViewAnimUtils

class WelcomeActivity : BaseActivity2() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // prepareActivity and applyTheme both run before setContentView, so anything they change
        // on the activity is in place before the views are inflated.
        prepareActivity()
        applyTheme()
        setContentView(R.layout.activity_welcome)

        findViewById<Button>(R.id.tv_local_media)?.let { btn ->
            ViewAnimUtils.setVisible(btn, isAndroidQOrLater())
        }
        findViewById<Button>(R.id.tv_load_your_playlist_url)?.setOnClickListener(ScreenClickListener(this, 10))
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.setOnClickListener(ActivityClickListener(this, 11))
        findViewById<Button>(R.id.tv_local_media)?.setOnClickListener(CancelClickListener(this, 11))
        findViewById<Button>(R.id.buttonVpn)?.setOnClickListener(BackClickListener(this, 14))

        findViewById<Button>(R.id.tv_load_your_playlist_url)?.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.tv_load_your_playlist_url),this)
        findViewById<Button>(R.id.tv_login_with_xtreamcode_api)?.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.tv_login_with_xtreamcode_api),this)
        findViewById<Button>(R.id.tv_local_media)?.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.tv_local_media),this)
        findViewById<Button>(R.id.buttonVpn)?.onFocusChangeListener = FocusHighlightListener(findViewById(R.id.buttonVpn),this)

        // GONE views take no clicks or focus and no layout space. So the listeners set above have
        // no effect until something makes this button visible again.
        findViewById<Button>(R.id.buttonVpn)?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        setFullScreen(resources.configuration.orientation, this)
        // The banner call is in onResume rather than onCreate, so it runs again every time the
        // activity comes back to the foreground.
        showBannerAd(findViewById(R.id.rl_ads))
    }

    companion object {
        const val defaultValue = 0
    }
}
