package app.callbacks

interface VersionCheckCallback {
    fun onVersionChecked(updateAvailable: Boolean, version: String)
}
