/*
 * Shows the app's terms and conditions page, packaged in the APK assets, inside a WebView that has
 * JavaScript and DOM storage turned on. The theme is applied before the layout is inflated.
 * Full-screen handling is rerun on every configuration change and every resume, so the screen
 * follows the current orientation.
 */
package com.velbevel.devplayer.activities

import android.content.res.Configuration
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.velbevel.goiptv.R

import app.ui.ActivityClickListener
import app.ui.TermsWebChromeClient
import app.utils.applyTheme
import app.utils.setFullScreen

class TermsConditionActivity : AppCompatActivity() {

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setFullScreen(newConfig.orientation, this)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_terms_condition)

        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.terms_and_conditions)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 10))

        // The !! lookups throw if the layout has no webView, and this catch only logs the error.
        // The activity then stays open without a page.
        try {
            findViewById<WebView>(R.id.webView)!!.webChromeClient = WebChromeClient()
            findViewById<WebView>(R.id.webView)!!.webChromeClient = TermsWebChromeClient(this)
            findViewById<WebView>(R.id.webView)?.settings?.javaScriptEnabled = true
            findViewById<WebView>(R.id.webView)?.settings?.domStorageEnabled = true
            findViewById<WebView>(R.id.webView)!!.loadUrl("file:///android_asset/terms_and_conditions.html")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // This reads the orientation from the current resources, so it works even when no
        // configuration change was delivered while the activity was paused.
        setFullScreen(resources.configuration.orientation, this)
    }

    companion object {
        const val defaultValue = 0
    }
}
