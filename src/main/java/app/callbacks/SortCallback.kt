package app.callbacks

interface SortCallback {
    fun onSortSelected()
}
