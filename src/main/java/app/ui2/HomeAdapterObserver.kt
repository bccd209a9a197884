package app.ui2

import androidx.recyclerview.widget.RecyclerView

/**
 * Refreshes the fragment's empty state when the observed adapter changes.
 */
class HomeAdapterObserver(
    private val home: StreamFragment
) : RecyclerView.AdapterDataObserver() {

    /**
     * Each change callback refreshes the fragment's empty state the same way.
     */
    override fun onChanged() {
        home.updateEmptyState(true)
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        home.updateEmptyState(true)
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        home.updateEmptyState(true)
    }
}
