/*
 * Opens an address in whatever app handles ACTION_VIEW. Any exception, such as no app being able
 * to handle it, is printed and swallowed.
 */
package com.velbevel.devplayer.activities

import android.content.Context
import android.content.Intent
import android.net.Uri

object DevUtil {
    fun openURL(context: Context, url: String) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
