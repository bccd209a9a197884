/*
 * Delayed search step: kind 1 filters the fragment's category adapter by the text, while empty
 * text, a null adapter or any other kind does nothing.
 */
package app.search

import adapter.CategoryBrowser
import app.ui2.SearchCategoryFragment

class SearchRunnable(val text: String, val fragment: SearchCategoryFragment, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> if (text.isNotEmpty()) fragment.adapter?.let { CategoryBrowser.ChannelFilter(it).filter(text) }
        }
    }
}
