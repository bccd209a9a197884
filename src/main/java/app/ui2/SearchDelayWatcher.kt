package app.ui2

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.ui.DelayedOpenRunnable

/**
 * Debounces input like the search watcher, but runs a DelayedOpenRunnable and never checks for
 * loaded streams first.
 */
class SearchDelayWatcher(
    private val home: StreamFragment
) : TextWatcher {

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {
        // no-op
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // Cancel any pending refresh
        home.pendingRunnable?.let {
            // Removes the previous task through the old handler before replacing it. Otherwise an
            // earlier keystroke's task would still fire.
            home.handler?.removeCallbacks(it)
        }

        // Create a new one with the filter data
        home.handler = Handler(Looper.getMainLooper())

        home.pendingRunnable =
            DelayedOpenRunnable(home, s, 2)

        // Schedule it to run after a 2-second delay
        home.handler?.postDelayed(
            home.pendingRunnable!!,
            2000L
        )
    }

    override fun afterTextChanged(s: Editable) {
        // no-op
    }
}
