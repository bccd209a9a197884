/*
 * Shows or hides views through setVisibility(view, visible, animate): without animation it
 * switches between VISIBLE and GONE, and with animation it fades alpha. The hide, show and fade
 * aliases each fix whether the change animates. Null views are ignored.
 */
package app.utils

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

object ViewAnimUtils {

    @JvmStatic
    @JvmOverloads
    fun hideView(view: View?, animate: Boolean = false, flags: Int = 0) = setVisibility(view, false, animate)

    @JvmStatic
    @JvmOverloads
    fun showView(view: View?, animate: Boolean = false, flags: Int = 0) = setVisibility(view, true, animate)

    @JvmStatic
    @JvmOverloads
    fun hide(view: View?, animate: Boolean = false, flags: Int = 0) = setVisibility(view, false, animate)

    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) = setVisibility(view, visible, false)

    @JvmStatic
    fun setVisibility(view: View?, visible: Boolean, animate: Boolean) {
        view ?: return
        if (!animate) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
            return
        }
        // Cancelling first drops a running fade, and its end action then does not run, so an
        // earlier fade-out cannot set GONE after this call.
        view.animate().cancel()
        if (visible) {
            // Starting from transparent makes the fade-in begin at 0.
            view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate().alpha(1f)
        } else {
            view.animate().alpha(0f).withEndAction {
                view.visibility = View.GONE
                // Alpha goes back to 1 after hiding, so a later show without animation does not
                // leave the view invisible.
                view.alpha = 1f
            }
        }
    }

    /**
     * This Int overload never animates, unlike the Boolean one.
     */
    @JvmStatic
    fun setVisibility(view: View?, visible: Boolean, flags: Int) = setVisibility(view, visible, false)

    @JvmStatic
    @JvmOverloads
    fun fade(view: View?, visible: Boolean, flags: Int = 0) = setVisibility(view, visible, true)

    @JvmStatic
    fun animateView(view: View?, visible: Boolean) = setVisibility(view, visible, true)

    @JvmStatic
    fun animateVisibility(view: View?, visible: Boolean) = setVisibility(view, visible, true)

    @JvmStatic
    @JvmOverloads
    fun animateProgress(bar: ProgressBar?, animate: Boolean = false, flags: Int = 0) {
        // The bar is only switched to indeterminate.
        bar?.isIndeterminate = true
    }

    @JvmStatic
    fun setAnimationEnabled(view: View?, enabled: Boolean) {
        (view as? ViewGroup)?.layoutTransition = if (enabled) LayoutTransition() else null
    }
}
