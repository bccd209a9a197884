/*
 * Launches the live player for a stream selected in the stream fragment, passing the category id
 * and the fragment's type. Nothing happens when isOfficialApp() is false, when the "isActive"
 * preference is false (missing preferences count as true), or when the model is null.
 */
package app.ui2

import android.content.Context
import app.prefs.AppSettings
import app.utils.isOfficialApp
import app.utils.launchLivePlayer
import callbacks.StreamSelectCallback
import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class HomeStreamCallback(
    private val context: Context,
    private val home: StreamFragment
) : StreamSelectCallback {

    override fun onStreamsSelected(
        model: StreamDataModel?,
        category: CategoryModel?,
        lists: ArrayList<StreamDataModel>,
        isPreview: Boolean
    ) {

        if (!isOfficialApp()) return

        if (AppSettings.preferences?.getBoolean("isActive", true) ?: true) {
            launchLivePlayer(context, model ?: return, category?.category_id, home.type)
        }
    }

    override fun onDone() {
        // no-op
    }
}
