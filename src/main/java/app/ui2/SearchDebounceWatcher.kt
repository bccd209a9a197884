/*
 * Delays search while typing. Each non-empty change, when categories is not empty, cancels the
 * pending SearchRunnable and posts a new one 2000 ms later. Only text left unchanged for 2 s is
 * searched. Emptying the text leaves any pending search in place.
 */
package app.ui2

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import app.search.SearchRunnable

class SearchDebounceWatcher(private val fragment: SearchCategoryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable?) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!s.isNullOrEmpty() && fragment.categories?.isNotEmpty() == true) {
            val text = s.toString()
            // The cancel runs on the previous handler before it is replaced, because the new
            // handler could not remove a post made on the old one.
            fragment.searchRunnable?.let { fragment.handler?.removeCallbacks(it) }
            fragment.handler = Handler(Looper.getMainLooper())
            fragment.searchRunnable = SearchRunnable(text, fragment, 1)
            fragment.handler?.postDelayed(fragment.searchRunnable!!, 2000L)
        }
    }
}
