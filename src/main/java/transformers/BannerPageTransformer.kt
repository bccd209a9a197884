package transformers

import android.view.View
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

/** Banner pages next to the centre are drawn a little smaller. */
class BannerPageTransformer : ViewPager.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        // Offset capped at 1, so scale stays between 0.9 and 1: position 0.5 gives 0.95.
        val scale = 1 - 0.1f * abs(position).coerceAtMost(1f)
        page.scaleY = scale
        page.scaleX = scale
    }
}
