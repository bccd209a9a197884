/*
 * onReady and onFailed forward to the two abstract load hooks.
 */
package callbacks

interface ImageLoadCallback {
    fun onLoadComplete()
    fun onLoadFailed()

    fun onReady() = onLoadComplete()
    fun onFailed() = onLoadFailed()
}
