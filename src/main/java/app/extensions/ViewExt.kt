/*
 * Extension shortcuts for a View's visibility, enabled state, fade-out and debounced clicks; show,
 * hide and visibleGone are aliases of visible and gone.
 */
package app.extensions

import android.view.View
import app.view.DebouncedClickListener

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleGone() = gone()

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.show() = visible()

fun View.hide() = gone()

fun View.isEnable(enabled: Boolean) {
    isEnabled = enabled
}

fun View.collapseWithAnimation() {
    // Fades out, then hides the view and resets alpha to 1, so a later visible() shows it at full
    // opacity.
    animate().alpha(0f).withEndAction {
        visibility = View.GONE
        alpha = 1f
    }
}

fun View.setDebouncedClick(interval: Long = 500L, action: View.OnClickListener) {
    setOnClickListener(DebouncedClickListener(interval, action))
}

fun View.setOnClick(action: (View) -> Unit) {
    setOnClickListener(DebouncedClickListener(500L) { action(it) })
}
