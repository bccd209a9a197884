/*
 * Turns each ViewActionListener event into calls on the holder's adapter callback. Some events
 * also pass the bound stream on to the selection listener through dispatchClick.
 */
package app.viewholder

import app.utils.ViewAnimUtils
import listener.ViewActionListener

class ItemActionListener(val holder: StreamViewHolder) : ViewActionListener {

    override fun onPlay() {
        holder.callback?.onDataRefreshed()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        holder.favouriteView?.let { 
            ViewAnimUtils.animateVisibility(it, isVisible) 
        }
        
        holder.callback?.onScrollStateChanged(0)
        
        // A visibility change becomes a selection only for category -3 or the playlist type.
        if (holder.categoryId == "-3" || holder.type == "playlist") {
            holder.dispatchClick()
        }
    }

    override fun onHide() {
        holder.callback?.onScrollStateChanged(1)
        holder.dispatchClick()
    }

    override fun onItemSelected() {
        holder.callback?.onQueryChanged(holder.type)
        
        // Here a selection is sent only for category -4.
        if (holder.categoryId == "-4") {
            holder.dispatchClick()
        }
    }
}
