package app.ui

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R

/** The "view more" link of a cut description: shows the whole text with a "show less" link that puts the cut text back. */
class ViewMoreSpan(private val text: String, private val activity: Activity, private val spannable: SpannableString) : ClickableSpan() {
    /**
     * The widget must be a TextView, or the cast throws.
     */
    override fun onClick(widget: View) {
        // One space separates the text from the link, so the link spans from text.length + 1 to
        // the end.
        val full = SpannableString("$text show less")
        full.setSpan(object : ClickableSpan() {
            // Puts back the cut text passed in.
            override fun onClick(widget: View) { (widget as TextView).text = spannable }
        }, text.length + 1, full.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Same range as the click span, so only "show less" is coloured.
        full.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)),
            text.length + 1, full.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (widget as TextView).text = full
    }
}
