package com.velbevel.devplayer.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertTrue
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds (background work of the screens runs on other threads). */
internal fun waitUntil(tries: Int = 150, done: () -> Boolean) {
    repeat(tries) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(20)
    }
    assertTrue(done())
}

/** Every view of [type] under [root], depth first. */
internal fun <T : View> View.allOf(type: Class<T>): List<T> =
    (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).allOf(type) } } ?: emptyList())
