/*
 * Implements SortCallback so that clearing the cache reloads the fragment's streams.
 */
package app.ui2

import callbacks.SortCallback

class DialogDismissAction(val fragment: StreamFragment) : SortCallback {
    override fun clearCache() =
        fragment.loadStreams()
}
