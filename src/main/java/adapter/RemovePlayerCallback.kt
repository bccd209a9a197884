/*
 * Removes a stored external player once its dialog confirms, using the package and position
 * captured when the callback was made.
 */
package adapter

import callbacks.DialogDismissCallback

class RemovePlayerCallback(
    private val owner: ExternalPlayerAdapter,
    private val packageName: String,
    private val position: Int
) : DialogDismissCallback {
    override fun onConfirmed() = owner.removePlayer(packageName, position)
}
