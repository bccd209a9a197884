/*
 * Page transform where pages on or left of centre stay normal. A page right of centre is held in
 * place while it fades and shrinks, and pages a full width or more off centre are hidden.
 */
package transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** The leaving page fades and sinks behind the next one. */
class DepthPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position <= 0f || position >= 1f) {
            page.alpha = if (abs(position) >= 1) 0f else 1f
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
        } else {
            // At position 0.5 this gives scale 0.875 and alpha 0.5, and translationX of -width/2
            // cancels the page's own slide.
            val scale = 0.75f + 0.25f * (1 - position)
            page.alpha = 1 - position
            page.translationX = page.width * -position
            page.scaleX = scale
            page.scaleY = scale
        }
    }
}
