package listeners

import android.view.View
import androidx.lifecycle.Observer
import app.ui2.LiveCategoryDialog
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.goiptv.R

/** Kind 10: the live dialog's categories arrived; the stream's own category is selected and loaded. */
class CategoryObserver(private val target: Any, private val kind: Int) : Observer<ArrayList<CategoryModel>?> {
    override fun onChanged(value: ArrayList<CategoryModel>?) {
        // Other kinds are ignored; the cast happens only under kind 10, so a mismatched target
        // throws.
        when (kind) {
            10 -> (target as LiveCategoryDialog).apply {
                // A null emission becomes an empty list, so categoriesList is never null here.
                categoriesList = value ?: ArrayList()
                findCachedViewById(R.id.include_progress_bar)?.visibility = View.GONE
                selectCurrentCategory()
            }
        }
    }
}
