/*
 * Follows a new user from SplashActivity to WelcomeActivity, then checks that each of the welcome
 * screen's three choices is visible and opens its own screen.
 */
package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import com.velbevel.goiptv.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher's splash routes a new user to the welcome screen, which offers the three ways in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashLeadsANewUserToTheWelcomeScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Advances the main looper clock by three seconds, so anything the splash posted within
        // that time runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component?.className)
        assertTrue(splash.isFinishing)

        // The welcome screen is built from the intent the splash started.
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        // Maps each choice to the activity its click must start; the local media choice leads into
        // the ndplayer package.
        val choices = mapOf(R.id.tv_login_with_xtreamcode_api to EnterActivity::class.java,
            R.id.tv_load_your_playlist_url to M3uLoginActivity::class.java,
            R.id.tv_local_media to com.velbevel.ndplayer.activities.MainActivity::class.java)
        for ((id, screen) in choices) {
            val button = welcome.findViewById<View>(id)
            assertEquals(View.VISIBLE, button.visibility)
            // nextStartedActivity consumes each intent, so every click is checked only against its
            // own start.
            button.performClick()
            assertEquals(screen.name, shadowOf(welcome).nextStartedActivity.component?.className)
        }
    }
}
