/*
 * When the text becomes empty or whitespace-only, resets filtering by running
 * CategoryBrowser.ChannelFilter on the fragment's adapter with an empty query.
 */
package app.ui2

import android.text.Editable
import android.text.TextWatcher
import adapter.CategoryBrowser

class SearchWatcher(private val fragment: SearchCategoryFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // A null Editable is skipped, and text that is not blank does nothing here.
        if ((s != null && s.isBlank())) {
            fragment.run {
                adapter?.let { CategoryBrowser.ChannelFilter(it).filter("") }
            }
        }
    }
}
