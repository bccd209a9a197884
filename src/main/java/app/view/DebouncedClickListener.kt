package app.view

import android.os.SystemClock
import android.view.View

/**
 * A wrapper that ignores calls arriving quicker than [minIntervalMillis] after the previously
 * delivered click.
 */
class DebouncedClickListener(
    private val minIntervalMillis: Long,
    private val delegate: View.OnClickListener
) : View.OnClickListener {
    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // Dropped clicks leave lastClickTime unchanged. With 500 ms, clicks at 1000, 1300 and 1600
        // deliver 1000 and 1600.
        if (now - lastClickTime < minIntervalMillis) return
        lastClickTime = now
        delegate.onClick(v)
    }
}
