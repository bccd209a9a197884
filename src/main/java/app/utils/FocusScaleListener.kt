/*
 * Focus listener that scales the stored view over 150 ms: on focus its width goes to the given
 * scale and its height to 1.02, and on blur both return to 1. For example, a scale of 1.1 widens
 * the view by 10% while its height grows by 2%.
 */
package app.utils

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.View

class FocusScaleListener(private var view: View?, private var scale: Float) :
    View.OnFocusChangeListener {

    @SuppressLint("ResourceType")
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            animateScaleX(scale)
            animateScaleY(1.02f)
        } else {
            animateScaleX(1f)
            animateScaleY(1f)
            if (hasFocus) {
                val temp: Float = if (hasFocus) {
                    0.6f
                } else {
                    0.5f
                }
                ObjectAnimator.ofFloat(view, "alpha", temp).setDuration(150L).start()
            }
        }
    }

    private fun animateScaleX(size: Float) {
        val fadeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleX", size)
        fadeAnimator.duration = 150L
        fadeAnimator.start()
    }

    private fun animateScaleY(size: Float) {
        val fadeAnimator: ObjectAnimator = ObjectAnimator.ofFloat(view, "scaleY", size)
        fadeAnimator.duration = 150L
        fadeAnimator.start()
    }

}
