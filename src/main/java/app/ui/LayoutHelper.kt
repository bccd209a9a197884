/*
 * Each method gives the recycler view a new LinearLayoutManager built from the view's own context
 * with the given orientation and reverse flag, replacing any manager it had. The other four only
 * forward to setLayoutManager, so setupGrid also yields a linear list, not a grid.
 */
package app.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object LayoutHelper {

    @JvmStatic
    fun setLayoutManager(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, orientation, reverse)
    }

    @JvmStatic
    fun setLinearLayoutManager(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) =
        setLayoutManager(orientation, reverse, recyclerView)

    @JvmStatic
    fun setupGrid(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) =
        setLayoutManager(orientation, reverse, recyclerView)

    @JvmStatic
    fun setupLayout(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) =
        setLayoutManager(orientation, reverse, recyclerView)

    @JvmStatic
    fun setupLayoutManager(orientation: Int, reverse: Boolean, recyclerView: RecyclerView) =
        setLayoutManager(orientation, reverse, recyclerView)
}
