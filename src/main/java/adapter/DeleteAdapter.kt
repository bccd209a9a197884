/*
 * Shows each DeleteItem's title as a padded, focusable text row. A tap hands that item to the
 * listener.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.DeleteListener
import models.DeleteItem

/**
 * The list is only read here. Removing an item and notifying the adapter is left to the listener's
 * owner.
 */
class DeleteAdapter(
    private val context: Context,
    private val list: ArrayList<DeleteItem>,
    private val listener: DeleteListener
) : RecyclerView.Adapter<DeleteAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(30, 30, 30, 30)
        textSize = 18f
        isFocusable = true
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.text.text = item.title
        // The handler captures the item, not the position, so it still reports the right item if
        // rows shift.
        holder.text.setOnClickListener { listener.onItemDelete(item) }
    }

    override fun getItemCount() = list.size
}
