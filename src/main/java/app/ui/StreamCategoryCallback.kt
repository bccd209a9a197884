/*
 * The picked category is stored on the activity before loadStreams() is called, so that call can
 * read the new selection.
 */
package app.ui

import adapter.CategoryPickerAdapter
import com.velbevel.devplayer.activities.StreamActivity
import com.velbevel.devplayer.models.CategoryModel

/** The category picked in StreamActivity's dialog is loaded. */
class StreamCategoryCallback(private val activity: StreamActivity) : CategoryPickerAdapter.OnCategoryPickedListener {
    override fun onCategoryPicked(model: CategoryModel) {
        activity.selectedCategory = model
        activity.loadStreams()
    }
}
