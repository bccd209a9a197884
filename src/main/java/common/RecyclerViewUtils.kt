package common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {
    /** A linear layout manager: orientation 0 horizontal, 1 vertical. */
    @JvmStatic
    fun setupLinearLayout(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, reverse)
    }
}
