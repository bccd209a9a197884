package app.listeners

/**
 * Receives the current text as a non-null String.
 */
interface MenuActionListener {
    fun onTextChanged(s: String)
}
