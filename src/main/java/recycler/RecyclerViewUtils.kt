/*
 * Adds even spacing around a RecyclerView's items.
 */
package recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {
    /** Gives every item [space] px on each side, once per list. */
    fun applyItemDecoration(recyclerView: RecyclerView, space: Int) {
        // Any decoration already present, not only this one, skips the add, so repeated calls do
        // not stack spacing.
        if (recyclerView.itemDecorationCount > 0) return
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
                outRect.set(space, space, space, space)
        })
    }
}
