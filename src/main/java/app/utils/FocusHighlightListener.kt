/*
 * Focus listener that restyles one button when the observed view gains or loses focus. On focus
 * the button widens to 102% over 150 ms and switches to the first drawable with white text. On
 * blur its scale returns to 1, and it gets the second drawable with accent-colored text. The
 * animations target the stored button rather than the view passed to the callback, so the listener
 * may be attached to a different view.
 */
package app.utils

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.Button
import com.velbevel.goiptv.R
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

class FocusHighlightListener(
    private var button: Button?,
    private var context: Context
) :
    View.OnFocusChangeListener {

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            animateScale(1.02f)
            button?.background = AppCompatResources.getDrawable(context, R.drawable.button1_drawable)
            button?.setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
        } else {
            animateScale(1f)
            ObjectAnimator.ofFloat(button, "scaleY", 1f).setDuration(150L)
                .start()
            if (hasFocus) {
                val temp: Float = if (hasFocus) {
                    0.6f
                } else {
                    0.5f
                }
                ObjectAnimator.ofFloat(button, "alpha", temp).setDuration(150L)
                    .start()
            }

            button?.background = AppCompatResources.getDrawable(context, R.drawable.button2_drawable)
            button?.setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        }
    }

    private fun animateScale(size: Float) {
        val fadeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(button, "scaleX", size)
        fadeAnimator.duration = 150L
        fadeAnimator.start()
    }

}
