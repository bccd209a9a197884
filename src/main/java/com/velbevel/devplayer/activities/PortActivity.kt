/*
 * Shows the port screen: it calls applyTheme on itself, then inflates activity_port, and adds no
 * logic of its own.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import com.velbevel.goiptv.R
import app.ui.BaseActivity2
import app.utils.applyTheme

class PortActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_port)
    }
}
