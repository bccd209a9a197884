/*
 * Declares two callbacks, one receiving an Int progress and one a String query.
 */
package app.listeners

interface EpgProgressCallback {
    fun onProgressChanged(progress: Int)
    fun onQueryChanged(text: String)
}
