/*
 * Draws a progress ring over an image that fills the whole button. FabButton adds one
 * CircleImageView and forwards setProgress to it. The image then redraws, and onDraw sweeps an arc
 * from the top in proportion to the progress.
 */
package com.velbevel.devplayer.utils.fabbutton

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.velbevel.goiptv.R

/** A round button whose ring fills with the countdown progress (0 to 100). */
class FabButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val circleImage = CircleImageView(context)

    init {
        addView(circleImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        isFocusable = true
    }

    fun setProgress(progress: Float) {
        circleImage.progress = progress
        // Setting the field alone does not redraw, so invalidate schedules onDraw with the new
        // value.
        circleImage.invalidate()
    }

    class CircleImageView(context: Context) : AppCompatImageView(context) {
        var progress = 0f
        private var indeterminate = false
        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 8f
            color = ContextCompat.getColor(context, R.color.colorAccent)
        }

        fun setShowShadow(show: Boolean) {
            elevation = if (show) 8f else 0f
        }

        fun setIndeterminate(value: Boolean) {
            indeterminate = value
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The 4 px inset is half the 8 px stroke width, so the stroke, which is centred on the
            // arc's path, stays inside the view's bounds.
            val box = RectF(4f, 4f, width - 4f, height - 4f)
            // The arc starts at -90 degrees, which is the top, and sweeps 3.6 degrees per unit:
            // progress 25 gives 90 degrees, a quarter ring. When indeterminate is set and progress
            // is still zero, a fixed 45-degree stub is drawn instead.
            canvas.drawArc(box, -90f, if (indeterminate && progress == 0f) 45f else progress * 3.6f, false, ring)
        }
    }
}
