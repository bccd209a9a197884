/*
 * Only clearCache is required; onSortSelected forwards to it by default.
 */
package callbacks

interface SortCallback {
    fun clearCache()

    fun onSortSelected() = clearCache()
}
