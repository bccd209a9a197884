/*
 * Receives a file when an option is chosen for it and again when that option is confirmed.
 */
package app.callbacks

import com.velbevel.ndplayer.models.FileModel

interface FileOptionCallback {
    fun onOptionSelected(model: FileModel)

    fun onOptionConfirmed(model: FileModel)
}
