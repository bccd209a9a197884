package callbacks

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

/** A channel was picked from a live list (isPreview: only the layout is to change). */
interface StreamSelectCallback {
    /**
     * model and category may be null; lists may not.
     */
    fun onStreamsSelected(model: StreamDataModel?, category: CategoryModel?, lists: ArrayList<StreamDataModel>, isPreview: Boolean)
    fun onDone() {}
}
