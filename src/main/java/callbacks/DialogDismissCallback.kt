package callbacks

interface DialogDismissCallback {
    fun onConfirm() {}

    fun onCancel() {}

    fun onDone(action: Boolean) = if (action) onConfirm() else onCancel()

    fun onDismiss() = onConfirm()
}
