package app.cast

import app.callbacks.MenuActionListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Gives the listener the URL that the request ended at after its redirects, or the link itself
 * when the request fails.
 */
class RedirectCallback(private val listener: MenuActionListener, private val link: String) : Callback {
    override fun onResponse(call: Call, response: Response) {
        val url = response.request().url().toString()
        // The body is never read, and closing releases the connection.
        response.close()
        listener.onResult(url)
    }

    override fun onFailure(call: Call, e: IOException) {
        // A failed check still passes the original link on, so the listener is answered on both
        // paths.
        listener.onResult(link)
    }
}
