package prefs

import android.content.SharedPreferences

/**
 * The "MyPref" store (opened by AppActivity): local-media view and sort choices and the rate-us
 * count.
 */
object AppPrefs {
    var preferences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    /**
     * Read-only view of preferences; null until the store is opened.
     */
    val prefs: SharedPreferences?
        get() = preferences
    var isStorageAccessAllowed: Boolean? = null
}
