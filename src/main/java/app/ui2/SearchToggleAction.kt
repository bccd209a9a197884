/*
 * Toggles the stream fragment's search bar, using the fragment's hasLoaded flag as the open or
 * closed state. Closing hides the search app bar, clears the filter and restores the search icon
 * with focus. Opening clears any active filter, empties and focuses the search box, swaps the icon
 * for a cancel icon and shows the bar. Each branch flips hasLoaded first, so the next click takes
 * the other branch.
 */
package app.ui2

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import app.utils.hideKeyboard
import com.velbevel.goiptv.R
import app.compat.ColorUtils

class SearchToggleAction(
    private val home: StreamFragment
) : (View) -> Unit {

    override fun invoke(view: View) {
        hideKeyboard(
            home.context,
            view
        )

        if (home.hasLoaded) {
            handleClose()
        } else {
            handleOpen()
        }
    }

    private fun handleClose() {

        home.hasLoaded =
            !home.hasLoaded

        val layout =
            home.binding.root
                .findViewById<RelativeLayout>(
                    R.id.rl_search_appbar
                )

        layout?.visibility = View.GONE

        home.filterStreams("")

        home.binding.root
            .findViewById<ImageView>(
                R.id.ivSearch
            )
            ?.apply {

                // Focus returns to the search icon once the bar is hidden, so the next click can
                // reopen it.
                requestFocus()
                requestFocusFromTouch()

                setImageDrawable(
                    ColorUtils.DrawableLoader.load(
                        context,
                        R.drawable.ic_search
                    )
                )
            }
    }

    private fun handleOpen() {

        home.hasLoaded =
            !home.hasLoaded

        val search =
            home.view
                ?.findViewById<EditText>(
                    R.id.et_searchText
                )

        // Only a box that already holds text triggers a reset filter, so opening with an empty box
        // adds no extra filter call.
        if (
            search?.text
                .toString()
                .isNotEmpty()
        ) {
            home.filterStreams("")
        }

        home.binding.root
            .findViewById<EditText>(
                R.id.et_searchText
            )
            ?.apply {

                setText("")

                isFocusable = true
                requestFocus()
                requestFocusFromTouch()
            }

        home.binding.root
            .findViewById<ImageView>(
                R.id.ivSearch
            )
            ?.apply {

                setImageDrawable(
                    ColorUtils.DrawableLoader.load(
                        context,
                        R.drawable.ic_cancel
                    )
                )

                // Directional-key navigation moves down from the icon into the search box.
                nextFocusDownId =
                    R.id.et_searchText
            }

        home.binding.root
            .findViewById<RelativeLayout>(
                R.id.rl_search_appbar
            )
            ?.visibility = View.VISIBLE
    }
}
