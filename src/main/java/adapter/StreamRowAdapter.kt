/*
 * Builds the drawer entries as categoryRow rows, each with its icon drawn left of a white label. A
 * tap goes through StreamActionClickListener kind 3 with the bound item.
 */
package adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ProfileItemSelectedListener
import com.velbevel.goiptv.R
import models.DeleteItem

/** The drawer menu: icon and label per entry; a tap reports the entry's position. */
class StreamRowAdapter(
    private val context: Context,
    private val items: ArrayList<DeleteItem>,
    @JvmField val listener: ProfileItemSelectedListener
) : RecyclerView.Adapter<StreamRowAdapter.StreamRowHolder>() {

    class StreamRowHolder(val label: TextView) : RecyclerView.ViewHolder(label) {
        companion object {
            @JvmField val DEFAULT_VALUE = 0
        }
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = StreamRowHolder(categoryRow(context))

    override fun onBindViewHolder(holder: StreamRowHolder, position: Int) {
        val item = items[position]
        // Overwrites the item's id with its position on every bind, so the id always matches the
        // position it was last drawn at.
        item.id = position
        holder.label.text = item.label
        holder.label.compoundDrawablePadding = 24
        // The icon is drawn at the label's start at its own size. A null icon leaves only the
        // text.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null)
        holder.label.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        holder.label.setOnClickListener(StreamActionClickListener(this, item, 3))
    }
}
