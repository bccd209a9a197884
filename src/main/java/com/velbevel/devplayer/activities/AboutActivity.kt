/*
 * Builds an about screen in code: a vertical column of three focusable text rows, each with its
 * own click listener. openSocialPage opens an https web page whose name comes from its argument.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.AboutClickListener
import app.ui.ActivityClickListener
import app.ui.BaseActivity2
import app.utils.applyTheme
import com.velbevel.goiptv.R

class AboutActivity : BaseActivity2() {

    companion object {
        const val INITIAL_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        val box = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for ((label, listener) in listOf(getString(R.string.app_name) to AboutClickListener(this, 0),
                "YouTube" to AboutClickListener(this, 1), "Skype" to ActivityClickListener(this, 0)))
            // isFocusable lets each row take focus, so it can be chosen with a remote or keyboard.
            box.addView(TextView(this).apply { text = label; isFocusable = true; setPadding(32, 32, 32, 32); setOnClickListener(listener) })
        setContentView(box)
    }

    fun openSocialPage(page: String) = DevUtil.openURL(this, "https://www.$page.com")
}
