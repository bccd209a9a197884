/*
 * Declares two callbacks: one delivers a nullable stream and category, a non-null stream list and
 * a Boolean series flag, and onEmpty takes no arguments.
 */
package app.listeners

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

interface StreamsLoadListener {

    fun onStreamsLoaded(
        streamDataModel: StreamDataModel?,
        categoryModel: CategoryModel?,
        streamList: ArrayList<StreamDataModel>,
        isSeriesLoaded: Boolean
    )
    fun onEmpty()
}
