/*
 * Applies the theme, inflates the check123 layout and fills two text views: one with text decoded
 * from a fixed Base64 string, the other with a fixed Play Store address.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.utils.applyTheme
import app.utils.decodeBase64
import com.velbevel.goiptv.R

class Check123Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.check123)
        findViewById<TextView>(R.id.tv_checkfailed)?.text =
            decodeBase64("VGhpcyBhcHAgaXMgbm90IG9yaWduYWwgQXBwbGljYXRpb24=")
        findViewById<TextView>(R.id.tv_app_link).text =
            "https://play.google.com/store/apps/details?id=com.example.player&hl=en"
    }
}
