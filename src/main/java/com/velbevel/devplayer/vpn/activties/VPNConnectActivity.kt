package com.velbevel.devplayer.vpn.activties

import com.velbevel.goiptv.R
import app.ui.BaseActivity
import app.ui.CallbackDispatcher
import utils.ThemeUtils
import app.utils.ViewAnimUtils

class VPNConnectActivity : BaseActivity() {

    init {
        // The result callback is registered while the activity is constructed; the launcher is not kept
        registerForActivityResult(c.c_2(), CallbackDispatcher(this, 15))
    }

    override fun onCreate(savedDragState: android.os.Bundle?) {
        super.onCreate(savedDragState)
        ThemeUtils.applyTheme(this)
        setContentView(R.layout.activity_v_p_n_connect)

        findViewById<android.widget.TextView>(R.id.tv_time)?.let {
            ViewAnimUtils.fade(it, false, 1)
        }
        findViewById<android.widget.TextView>(R.id.tv_date)?.let {
            ViewAnimUtils.fade(it, false, 1)
        }

        // Both ad containers come from findViewById, so either may be null if the layout lacks it.
        loadAds(
            findViewById<android.widget.RelativeLayout>(R.id.rl_ads),
            findViewById<android.widget.RelativeLayout>(R.id.rl_ads2)
        )
    }
}
