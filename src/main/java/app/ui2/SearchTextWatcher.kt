package app.ui2

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.ui.RunnableTask

/**
 * Debounced search watcher for the stream list.
 */
class SearchTextWatcher(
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
        // Read before the empty check so every kept runnable searches the text as typed at this
        // keystroke.
        val query = s.toString()

        // Without loaded streams there is nothing to filter, so no search is scheduled.
        if (home.streams.isEmpty()) {
            return
        }

        // Cancel any pending search
        home.pendingRunnable?.let { home.handler?.removeCallbacks(it) }

        // Create a new one with the filter data
        home.handler = Handler(Looper.getMainLooper())
        // Each keystroke replaces the pending task, so only the last query within 2 seconds runs.
        home.pendingRunnable = RunnableTask(home, query, s, 3)

        // Schedule it to run after a 2-second delay
        home.handler?.postDelayed(home.pendingRunnable!!, 2000L)
    }

    override fun afterTextChanged(s: Editable) {

        // A cleared box restores the full list at once instead of waiting for the delayed search.
        if (
            home.streams.isNotEmpty()
            && s.toString().isBlank()
        ) {
            home.filterStreams("")
        }
    }
}
