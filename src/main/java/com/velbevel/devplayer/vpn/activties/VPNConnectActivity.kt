/*
 * Activity that, when created, applies the theme, inflates its layout, runs a fade call on the
 * time and date labels if the layout has them, and hands two ad containers to loadAds. An
 * activity-result callback is registered in the init block, before onCreate runs.
 */
package com.velbevel.devplayer.vpn.activties

import com.velbevel.goiptv.R
import app.ui.BaseActivity
import app.ui.CallbackDispatcher
import androidx.activity.result.contract.ActivityResultContracts
import app.utils.applyTheme
import app.utils.ViewAnimUtils

class VPNConnectActivity : BaseActivity() {

    /**
     * registerForActivityResult has to be called before the activity reaches the STARTED state,
     * which is why the call sits in init and not in a later lifecycle method.
     */
    init {
        // The result callback is registered while the activity is constructed; the launcher is not kept
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), CallbackDispatcher(this, 15)::onActivityResult)
    }

    override fun onCreate(savedDragState: android.os.Bundle?) {
        super.onCreate(savedDragState)
        applyTheme(this)
        setContentView(R.layout.activity_v_p_n_connect)

        // findViewById returns null when the layout has no such view, and the ?.let then skips the
        // fade instead of throwing.
        findViewById<android.widget.TextView>(R.id.tv_time)?.let {
            ViewAnimUtils.fade(it, false, 1)
        }
        findViewById<android.widget.TextView>(R.id.tv_date)?.let {
            ViewAnimUtils.fade(it, false, 1)
        }

        loadAds(
            findViewById<android.widget.RelativeLayout>(R.id.rl_ads),
            findViewById<android.widget.RelativeLayout>(R.id.rl_ads2)
        )
    }
}
