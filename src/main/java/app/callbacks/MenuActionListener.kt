package app.callbacks

/**
 * Receives the stream URL to cast: the redirect target, or the URL asked for.
 */
interface MenuActionListener {
    /**
     * The callbacks in app.cast call this from an OkHttp callback, which is off the main thread.
     */
    fun onResult(url: String)
}
