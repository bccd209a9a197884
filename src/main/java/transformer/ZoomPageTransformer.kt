/*
 * Zoom transform: at position 0.1 the scale is 0.9 and alpha about 0.67. From 0.15 off centre the
 * scale stays 0.85 and alpha 0.5, and a page a full width off centre is hidden.
 */
package transformer

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs
import kotlin.math.max

/** Pages shrink and fade as they leave the centre. */
class ZoomPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        val scale = max(0.85f, 1 - abs(position))
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = if (abs(position) >= 1) 0f else 0.5f + (scale - 0.85f) / 0.15f * 0.5f
    }
}
