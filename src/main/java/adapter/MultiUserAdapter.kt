package adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.MultiUserDBModel
import listeners.MultiUserActionListener

/**
 * The stored profiles: a row shows name, user and type; a click logs in with it, the two icons
 * edit or delete it (the delete passes the row's userid, the key its rows are stored under).
 */
class MultiUserAdapter(
    private val context: Context,
    private val listener: MultiUserActionListener,
    private var users: List<MultiUserDBModel>
) : RecyclerView.Adapter<MultiUserAdapter.Holder>() {

    class Holder(val row: LinearLayout, val text: TextView, val edit: ImageView, val delete: ImageView) :
        RecyclerView.ViewHolder(row)

    fun setUsers(list: List<MultiUserDBModel>) {
        users = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            isFocusable = true
        }
        val text = TextView(context)
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        fun icon(res: Int) = ImageView(context).apply {
            setImageResource(res)
            isFocusable = true
            setPadding(pad, 0, 0, 0)
            row.addView(this)
        }
        return Holder(row, text, icon(android.R.drawable.ic_menu_edit), icon(android.R.drawable.ic_menu_delete))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.text.text = "${user.name}\n${user.p1}\n${user.type ?: ""}"
        holder.row.setOnClickListener { listener.onUserSelected(user) }
        holder.edit.setOnClickListener { listener.onUserEdit(user) }
        holder.delete.setOnClickListener { listener.onUserDelete(user.userid) }
    }
}
