/*
 * DiffUtil callbacks that compare an old and a new list of streams or categories, so a
 * RecyclerView adapter can update only the rows that changed. Both constructors take the new list
 * first and the old list second.
 */
package app.diffutil

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class StreamDiffCallback(private val newList: List<StreamDataModel>, private val oldList: List<StreamDataModel>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    /**
     * A stream is the same row only when both id and type match, so a live entry and a movie entry
     * sharing an id stay distinct rows.
     */
    override fun areItemsTheSame(o: Int, n: Int) = oldList[o].streamId == newList[n].streamId && oldList[o].streamType == newList[n].streamType
    /**
     * Only name and icon are compared, so a change to any other field of a kept row produces no
     * row update.
     */
    override fun areContentsTheSame(o: Int, n: Int) = oldList[o].name == newList[n].name && oldList[o].streamIcon == newList[n].streamIcon
}

class CategoryDiffCallback(private val newList: List<CategoryModel>, private val oldList: List<CategoryModel>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size
    override fun getNewListSize() = newList.size
    override fun areItemsTheSame(o: Int, n: Int) = oldList[o].category_id == newList[n].category_id
    override fun areContentsTheSame(o: Int, n: Int) = oldList[o].category_name == newList[n].category_name && oldList[o].order == newList[n].order
}
