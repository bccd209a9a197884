package app.ui2

/** A drawer row was tapped: its entry's key goes to the menu actions. */
class ProfileItemSelectedListener(private val fragment: ProfileFragment) {
    fun onDelete(id: Int) {
        // An id outside menuItems sends an empty key.
        MenuActionHandler(fragment).onMenuItemSelected(fragment.menuItems.getOrNull(id)?.key ?: "")
    }
}
