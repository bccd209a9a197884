package s3

/** A drawer menu entry was chosen (its key: "Logout", "settings", "Catch Up", ...). */
interface MenuActionListener {
    /**
     * Receives the entry's key string, e.g. "Logout" or "settings".
     */
    fun onMenuItemSelected(type: String)
}
