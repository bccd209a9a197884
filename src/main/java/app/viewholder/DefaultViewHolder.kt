/*
 * Supplies a plain row holder that adds nothing to StreamViewHolder; it only reorders the
 * constructor arguments and passes them all through.
 */
package app.viewholder

import android.content.Context
import android.view.View
import adapter.StreamAdapter
import app.epg.PopUpHelper
import listener.StreamSelectListener

class DefaultViewHolder(
    view: View,
    callback: StreamAdapter.StreamListener?,
    context: Context,
    categoryId: String?,
    type: String,
    popUpHelper: PopUpHelper,
    clickListener: StreamSelectListener?
) : StreamViewHolder(view, context, callback, categoryId, type, clickListener, popUpHelper)
