package adapter

/** Closes the popup or dialog that showed a list once a row was picked. */
interface PopupDismissListener {
    fun onDismiss()
}
