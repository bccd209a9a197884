/*
 * Opens four simple screens and checks that each shows its content. The terms page loads its
 * bundled asset, the other-apps links start view intents, the VPN screen shows its url field, and
 * Check123Activity shows a message and a link.
 */
package com.velbevel.devplayer.activities

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import com.velbevel.goiptv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The terms page, the other-apps links, the VPN screen and the "not original app" screen. */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    @Test
    fun termsOtherAppsVpnAndNotOriginalScreensShowTheirContent() {
        val terms = Robolectric.buildActivity(TermsConditionActivity::class.java).setup().get()
        // The WebView shadow records the last url loaded; the asset read below checks that the
        // file exists and is not blank.
        assertEquals("file:///android_asset/terms_and_conditions.html", shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(terms.assets.open("terms_and_conditions.html").reader().readText().isNotBlank())

        val others = Robolectric.buildActivity(OtherAppActivity::class.java).setup().get()
        // nextStartedActivity consumes one intent per read, so each assertion sees only the intent
        // started by its own link's click.
        for (id in intArrayOf(R.id.tvInstallMediaPlayer, R.id.tvInstallDiary, R.id.textXtreamPlayer)) {
            others.findViewById<View>(id).performClick()
            assertEquals(Intent.ACTION_VIEW, shadowOf(others).nextStartedActivity.action)
        }

        val vpn = Robolectric.buildActivity(VPNConnectActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, vpn.findViewById<View>(R.id.editTextUrl).visibility)

        val check = Robolectric.buildActivity(Check123Activity::class.java).setup().get()
        assertTrue(check.findViewById<TextView>(R.id.tv_checkfailed).text.isNotBlank())
        // Only the https scheme of the link is checked, not the rest of the address.
        assertTrue(check.findViewById<TextView>(R.id.tv_app_link).text.startsWith("https://"))
    }
}
