/*
 * After each adapter data change, shows include_progress_bar only when the adapter has zero items.
 * A null adapter compares unequal to 0, so the bar is hidden.
 */
package app.ui2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velbevel.goiptv.R

class ProgressBarObserver(private val fragment: SearchCategoryFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        fragment.view?.findViewById<View>(R.id.include_progress_bar)?.visibility =
            if (
                fragment.adapter?.itemCount == 0
            ) View.VISIBLE else View.GONE
    }
}
