/*
 * Shows a page of links to other apps: a back arrow, a title, and three text views that each open
 * a fixed web address. Ads are reloaded into two containers on every resume.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velbevel.goiptv.R
import app.ui.BaseActivity2
import app.utils.applyTheme

class OtherAppActivity : BaseActivity2() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_other_app)

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_title)?.text =
            getString(R.string.other_application)

        findViewById<TextView>(R.id.tvInstallMediaPlayer)?.setOnClickListener {
            openURL("https://mxplayer.in/")
        }
        findViewById<TextView>(R.id.tvInstallDiary)?.setOnClickListener {
            openURL("https://apps.example/diary")
        }
        // Unlike the two links above, this one goes through DevUtil.openURL with the activity
        // passed in explicitly.
        findViewById<TextView>(R.id.textXtreamPlayer)?.setOnClickListener {
            DevUtil.openURL(
                this,
                "https://play.google.com/store/apps/details?id=com.nst.iptvsmarterstvbox&hl=en&gl=US"
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a browser reloads both ad containers.
        loadAds(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }
}
