/*
 * Handles a click by hiding the keyboard, reading the current text of the search box and applying
 * it as the filter on the stream fragment's list.
 */
package app.ui2

import android.view.View
import android.widget.EditText
import app.utils.hideKeyboard
import com.velbevel.goiptv.R

class SearchClearAction(
    private val home: StreamFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        hideKeyboard(
            home.context,
            view
        )

        val text =
            home.view
                ?.findViewById<EditText>(
                    R.id.et_searchText
                )

        val query =
            text?.text
                .toString()

        home.filterStreams(query)
    }
}
