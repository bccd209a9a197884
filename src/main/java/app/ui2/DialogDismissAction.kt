package app.ui2

import callbacks.DialogCallback

/**
 * Callback that reloads the fragment's streams when the dialog reports an action.
 */
class DialogDismissAction(val fragment: StreamFragment) : DialogCallback {
    override fun onAction() =
        fragment.loadStreams()
}
