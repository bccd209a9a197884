package app.ui

import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.velbevel.devplayer.activities.SeriesDetailActivity
import com.velbevel.goiptv.R

/** "view more" on a cut plot: the whole plot is shown. */
class ReadMoreSpan(private val text: String, private val activity: SeriesDetailActivity, shortText: CharSequence) : ClickableSpan() {
    override fun onClick(widget: View) {
        // The whole plot replaces the shortened text and this span with it; nothing happens if the
        // view is missing.
        activity.findViewById<TextView>(R.id.tv_description)?.text = text
    }
}
