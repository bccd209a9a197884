/*
 * Focus listener that enlarges and recolors a text view. On focus it scales the width to the given
 * factor and the height to 1.02 over 150 ms and switches to the accent color. On blur both scales
 * go back to 1 and the text turns black. The stored text view is animated, not the view handed to
 * the callback, and a null text view skips the color changes.
 */
package app.utils

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.velbevel.goiptv.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

class TextFocusListener(private var textView: TextView?, var context: Context, private var scale: Float) :
    View.OnFocusChangeListener {

    @SuppressLint("ResourceType")
    override fun onFocusChange(view: View, hasFocus: Boolean) {

        if (hasFocus) {
            animateScaleX(scale)
            animateScaleY(1.02f)
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        } else {
            animateScaleX(1f)
            animateScaleY(1f)
            if (hasFocus) {
                val temp: Float = if (hasFocus) {
                    0.6f
                } else {
                    0.5f
                }
                ObjectAnimator.ofFloat(textView, "alpha", temp).setDuration(150L)
                    .start()
            }
            textView?.setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
        }
    }

    private fun animateScaleX(size: Float) {
        val fadeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(textView, "scaleX", size)
        fadeAnimator.duration = 150L
        fadeAnimator.start()
    }

    private fun animateScaleY(size: Float) {
        val fadeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(textView, "scaleY", size)
        fadeAnimator.duration = 150L
        fadeAnimator.start()
    }
}
