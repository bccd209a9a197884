/*
 * A pair of clickable spans that flip an EpgViewHolder's description between two texts, each click
 * installing the span that flips it back.
 */
package adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R

/**
 * Swaps the description to the full text followed by a "show less" link; tapping that link
 * restores the truncated spannable through ShowMoreSpan.
 */
class ShowLessSpan(private val text: String, private val holder: EpgAdapter, private val listener: EpgAdapter.EpgViewHolder, private val spannable: SpannableString) :
    ClickableSpan() {

    override fun onClick(p0: View) {

        // The spans start at text.length, so only the appended "show less" suffix is clickable and
        // coloured.
        val readMore = SpannableString("${text}show less")

        readMore.setSpan(ShowMoreSpan(listener, spannable), text.length, readMore.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        readMore.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(holder.context, R.color.colorAccent)),text.length, readMore.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        listener.tv_epg_description?.text = readMore
        // LinkMovementMethod is what routes taps to ClickableSpans; without it the link would not
        // respond.
        listener.tv_epg_description?.movementMethod = LinkMovementMethod.getInstance()

    }

    class ShowMoreSpan(private val listener: EpgAdapter.EpgViewHolder, private val spannable: SpannableString) : ClickableSpan() {
        override fun onClick(p0: View) {
            listener.tv_epg_description?.text = spannable
            listener.tv_epg_description?.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
