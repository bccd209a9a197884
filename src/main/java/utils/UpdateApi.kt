package utils

import app.prefs.AppSettings
import java.net.URL
import java.util.concurrent.Callable

/** Reads the online app version as plain text from the address in the "updateUrl" setting. */
object UpdateApi : Callable<String> {
    override fun call(): String {
        val url = AppSettings.preferences?.getString("updateUrl", "") ?: ""
        // No address gives "" without a request; otherwise a blocking network read.
        return if (url.isEmpty()) "" else URL(url).readText().trim()
    }
}
