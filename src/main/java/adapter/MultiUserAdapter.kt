/*
 * Builds each profile row in code, as a LinearLayout with one TextView that fills its width. Each
 * row is bound to a stored MultiUserDBModel. The click goes straight to listener.onUserSelected.
 * The long press gets a ProfileOrStreamLongClickListener holding this adapter, so the menu can
 * reach listener through it. users is only read, so a change to the list needs a notify from its
 * owner.
 */
package adapter

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.devplayer.models.MultiUserDBModel
import listeners.MultiUserActionListener

/**
 * The stored profiles: a row shows name, user and type; a click logs in with it, a long press
 * opens the edit/delete menu (ProfileOrStreamLongClickListener kind 0, ProfileMenuCallback).
 */
class MultiUserAdapter(
    @JvmField val context: Activity,
    @JvmField val listener: MultiUserActionListener,
    private val users: List<MultiUserDBModel>
) : RecyclerView.Adapter<MultiUserAdapter.Holder>() {

    class Holder(val row: LinearLayout, val text: TextView) :
        RecyclerView.ViewHolder(row)

    override fun getItemCount() = users.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 12 dp converted to pixels: at a density of 2.0 this is 24 px, and the fraction is
        // dropped.
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val row = LinearLayout(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(pad, pad, pad, pad)
            isFocusable = true
        }
        val text = TextView(context)
        // Width 0 with weight 1 lets the text take the whole row width.
        row.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return Holder(row, text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        // Three lines: the name, p1 and the type. A null type gives an empty third line instead of
        // "null".
        holder.text.text = "${user.name}\n${user.p1}\n${user.type ?: ""}"
        // The handler captures the model, not the position, so it reports the bound profile even
        // if rows shift.
        holder.row.setOnClickListener { listener.onUserSelected(user) }
        holder.row.setOnLongClickListener(ProfileOrStreamLongClickListener(this, user, 0))
    }
}
