/*
 * Returns a new list of the streams whose name or stream id contains the query, keeping the input
 * order and leaving the input list unchanged.
 */
package app.repository

import com.velbevel.devplayer.models.StreamDataModel
import java.util.Locale

/**
 * Filter list of [StreamDataModel] by search query.
 */
fun filterList(
    streams: ArrayList<StreamDataModel>,
    query: String,
): ArrayList<StreamDataModel> {
    val list = arrayListOf<StreamDataModel>()

    // Names match case-insensitively using Locale.ROOT; for example, the query "new" matches
    // "News". An empty query matches every item.
    for (item in streams) {
        if (item.name.orEmpty().lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT)) ||
            item.name.orEmpty().contains(query) ||
            item.streamId.toString().contains(query)
        ) {
            list.add(item)
        }
    }

    return list
}
