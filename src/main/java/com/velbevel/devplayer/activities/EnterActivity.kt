/*
 * Hosts the login screen as a LoginFragment placed in a themed container. On a configuration
 * change, phones hide the keyboard and recreate the activity, while tablets only update the
 * full-screen state.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import app.ui.BaseActivity
import app.ui2.LoginFragment
import app.utils.applyTheme
import app.utils.hideKeyboard
import app.utils.isTablet
import app.utils.setFullScreen
import com.velbevel.goiptv.R

class EnterActivity : BaseActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Full-screen is set from the new orientation before the check for a tablet, so it runs on
        // every device.
        setFullScreen(newConfig.orientation, this)
        if (!isTablet(this)) {
            hideKeyboard(this, findViewById(R.id.et_name))
            // Recreating rebuilds the layout and runs onCreate again, which puts a fresh
            // LoginFragment into the container.
            recreate()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // prepareActivity runs before the theme and the layout are applied.
        super.onCreate(savedInstanceState); prepareActivity()
        applyTheme()
        setContentView(R.layout.activity_enter)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, LoginFragment())
            .commit()
    }
}
