/*
 * Binds programme guide entries, one row each, showing a title, a time range and a description.
 * Entries come in two forms: external entries use timestamp fields and plain text, and the others
 * carry start and end strings, parsed with parseEpgTimeMillis, and Base64 title and description
 * text, decoded with decodeBase64Text. A description longer than 150 characters is cut and ends
 * with a coloured "view more" link that holds a ShowLessSpan built from the full text. The
 * useLargeText flag, fixed for the adapter's life, sets smaller text and tighter padding on every
 * row.
 */
package adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.utils.decodeBase64Text
import app.utils.formatClockTime
import app.utils.formatClockTimeDefault
import app.utils.parseEpgTimeMillis
import com.velbevel.devplayer.models.EpgListing
import com.velbevel.goiptv.R

class EpgAdapter(val context: Context, private val listEpg: List<EpgListing>, private val useLargeText: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class EpgViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tv_epg_title: TextView? = itemView.findViewById(R.id.tv_title)
        val tv_epg_time: TextView? = itemView.findViewById(R.id.tv_time)
        val tv_epg_description: TextView? = itemView.findViewById(R.id.tvDescription)
        val rlOuter: RelativeLayout? = itemView.findViewById(R.id.rlOuter)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.epg_dialog_adapter_layout, viewGroup, false)
        return EpgViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listEpg.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val epgViewHolder = holder as EpgViewHolder
        val epgItem = listEpg[position]

        // Title
        val title = epgItem.title ?: ""

        // Time formatting
        val startTime = epgItem.start
        val endTime = epgItem.end

        // External entries always format both timestamps. Other entries show an empty time unless
        // both start and end are non-empty, since a missing end would give a half range.
        val epgTime = if (epgItem.isExternalEpg) {
            formatClockTimeDefault(epgItem.externalStartTimeStamp) + "-" + formatClockTimeDefault(epgItem.externalStopTimeStamp)
        } else {
            if (startTime.isNullOrEmpty() || endTime.isNullOrEmpty())
                ""
            else {
                val startTimeMillis = parseEpgTimeMillis(startTime)
                val endTimeMillis = parseEpgTimeMillis(endTime)
                formatClockTime(startTimeMillis) + "-" + formatClockTime(endTimeMillis)
            }
        }

        epgViewHolder.tv_epg_title?.apply {
            // Every title gets a leading dash, e.g. "News" becomes "-News". Only non-external
            // titles are decoded from Base64 first.
            val formattedTitle = if (epgItem.isExternalEpg) "-${title}" else "-${decodeBase64Text(title)}"
            text = formattedTitle
        }

        // Text size 12 here is in sp, and padding 4 is in pixels on all sides.
        if (useLargeText){
            epgViewHolder.tv_epg_title?.textSize = 12f
            epgViewHolder.tv_epg_time?.textSize= 12f
            epgViewHolder.rlOuter?.setPadding(4,4,4,4)
        }
        epgViewHolder.tv_epg_time?.text = epgTime

        // Description decoding
        val discription = if(epgItem.isExternalEpg) epgItem.description.toString() else decodeBase64Text(epgItem.description ?: "")

        try {
            // Worked example: a 200-character description keeps its first 150 characters and
            // becomes "…...view more", 162 characters long. Both spans then run from 153 (150 plus
            // the three dots) to 162, so only "view more" is coloured and clickable.
            if (discription.length > 150) {
                epgViewHolder.tv_epg_description?.isFocusable = true

                val trimmedText = discription.substring(0, 150)

                val showMoreText = "$trimmedText...view more"
                val spannableString = SpannableString(showMoreText)

                // The span gets the full description, this adapter, the row's holder and the
                // shortened text it is attached to.
                val clickableSpan = ShowLessSpan(discription, this@EpgAdapter, epgViewHolder, spannableString)

                spannableString.setSpan(clickableSpan, trimmedText.length + 3, showMoreText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                spannableString.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorAccent)),
                    trimmedText.length + 3,
                    showMoreText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                epgViewHolder.tv_epg_description?.text = spannableString
                // Without LinkMovementMethod the TextView does not pass taps to spans, so the
                // "view more" link would not respond.
                epgViewHolder.tv_epg_description?.movementMethod = LinkMovementMethod.getInstance()
            } else {
                epgViewHolder.tv_epg_description?.text = discription
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
