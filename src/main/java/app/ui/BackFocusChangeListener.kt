package app.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R

/** The back arrow takes the accent colour while it has the focus. */
class BackFocusChangeListener(private val activity: Activity) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        (v as? ImageView)?.setColorFilter(ContextCompat.getColor(activity, if (hasFocus) R.color.colorAccent else R.color.colorWhite))
    }
}
