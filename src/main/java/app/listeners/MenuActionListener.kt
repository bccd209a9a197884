package app.listeners

/**
 * Receives progress and parse-type messages as non-null Strings.
 */
interface MenuActionListener {
    fun onActionSelected(type: String)

    fun onProgress(text: String) = onActionSelected(text)
}
