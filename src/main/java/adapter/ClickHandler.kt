/*
 * Lists season numbers as centred text rows and marks the one equal to selected in the accent
 * colour. A tap first reports the season to listener with isFocus false and then calls dismiss, so
 * the receiver acts before the popup closes. The rows are built in code, with no layout file.
 */
package adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.goiptv.R

/** The season picker's rows; a pick is reported to the listener and the dialog closed. */
class ClickHandler(
    private val seasons: ArrayList<Int>,
    private val selected: Int,
    private val context: Context,
    private val listener: OnSeasonSelectedListener,
    private val dismiss: PopupDismissListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * isFocus says whether the choice came with a focus request. The rows here always pass false.
     */
    interface OnSeasonSelectedListener {
        fun onSeasonSelected(season: Int, isFocus: Boolean)
    }

    override fun getItemCount() = seasons.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        textSize = 18f
        isFocusable = true
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val season = seasons[position]
        (holder.itemView as TextView).apply {
            // The season number follows the label string: season 3 shows the label, a space, then
            // "3".
            text = "${context.getString(R.string.sessons)} $season"
            // Equality with selected is by value, so a duplicate season number in the list would
            // highlight both rows.
            setTextColor(ContextCompat.getColor(context, if (season == selected) R.color.colorAccent else R.color.colorWhite))
            setOnClickListener {
                listener.onSeasonSelected(season, false)
                dismiss.onDismiss()
            }
        }
    }
}
