/*
 * Hands the chosen sort value, as an Int, to the implementer.
 */
package callbacks

interface OnSortSelectedListener {
    fun onSortSelected(sort: Int)
}
