package adapter

import com.velbevel.devplayer.models.StreamDataModel
import listener.ViewActionListener

/** After the long-press menu of a live row changed the channel's lists, the row and its owner are refreshed. */
class StreamPopupCallback(
    private val holder: StreamListAdapter.StreamViewHolder,
    private val adapter: StreamListAdapter,
    private val model: StreamDataModel
) : ViewActionListener {
    /**
     * Every menu event takes this one path. The row is rebound at its current adapter position,
     * and the owner is told through onFavoriteClick.
     */
    private fun changed() {
        adapter.notifyItemChanged(holder.bindingAdapterPosition)
        adapter.listClick?.onFavoriteClick(model)
    }

    override fun onPlay() = changed()
    override fun onVisibilityChanged(isVisible: Boolean) = changed()
    override fun onHide() = changed()
    override fun onItemSelected() = changed()
}
