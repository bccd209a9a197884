/*
 * onVersionChecked forwards to onUpdateResult, which does nothing unless overridden.
 */
package callbacks

interface UpdateCallback {
    fun onUpdateResult(updateAvailable: Boolean, version: String) {}

    fun onVersionChecked(updateAvailable: Boolean, version: String) = onUpdateResult(updateAvailable, version)
}
