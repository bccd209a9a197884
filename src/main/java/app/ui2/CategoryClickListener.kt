/*
 * Passes a picked category to the stream fragment, then rebuilds its category list only when the
 * "isStreamSmallView" preference is on, which counts as on when preferences are unavailable.
 */
package app.ui2

import adapter.CategoryPickerAdapter
import app.prefs.AppSettings
import com.velbevel.devplayer.models.CategoryModel

class CategoryClickListener(
    private val fragment: StreamFragment
) : CategoryPickerAdapter.Listener {

    override fun onCategoryPicked(model: CategoryModel) {
        fragment.selectCategory(model)

        val isSmallView =
            AppSettings.preferences?.getBoolean("isStreamSmallView", true) ?: true

        if (!isSmallView) {
            return
        }

        fragment.setupCategoryList()
    }
}
