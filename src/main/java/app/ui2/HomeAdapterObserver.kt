package app.ui2

import androidx.recyclerview.widget.RecyclerView

/**
 * Refreshes the fragment's empty state when the observed adapter changes.
 */
class HomeAdapterObserver(
    private val home: StreamFragment
) : RecyclerView.g_2() {

    /**
     * Both change callbacks refresh the fragment's empty state the same way.
     */
    override fun a() {
        home.updateEmptyState(true)
    }

    override fun f(positionStart: Int, itemCount: Int) {
        home.updateEmptyState(true)
    }
}
