/*
 * Tells DiffUtil how two FileModel lists differ. Rows match by path, and a matched row counts as
 * unchanged only when the models are equal and their sizes also agree.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import com.velbevel.ndplayer.models.FileModel

/**
 * The constructor takes the new list first and the old list second, the reverse of DiffUtil's
 * usual order.
 */
class FileDiffCallback(private val newList: List<FileModel>, private val oldList: List<FileModel>) : DiffUtil.Callback() {
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].path == newList[newItemPosition].path

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition] && oldList[oldItemPosition].size == newList[newItemPosition].size
}
