/*
 * Declares five callbacks that each pass one value: an Int index, then four Strings.
 */
package app.listeners

interface EpgTextCallback {
    fun onIndexChanged(text: Int)
    fun onTitleChanged(text: String)
    fun onUrlChanged(text: String)
    fun onCategoryChanged(text: String)
    fun onIdChanged(text: String)
}
