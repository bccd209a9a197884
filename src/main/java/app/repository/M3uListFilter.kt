/*
 * Splits a parsed playlist into movie, series and live groups, saving one category per distinct
 * name and then each non-empty group. Categories are stored first, before any streams.
 */
package app.repository

import com.velbevel.devplayer.models.CategoryModel
import com.velbevel.devplayer.models.StreamDataModel

class M3uListFilter(private val models: ArrayList<StreamDataModel>, private val playlistRepository: AppRepository) {

    suspend operator fun invoke(): Boolean {
        val movieList = ArrayList<StreamDataModel>()
        val liveList = ArrayList<StreamDataModel>()
        val seriesList = ArrayList<StreamDataModel>()
        val categories = ArrayList<CategoryModel>()
        // The first stream seen with a given category name sets that category's id and type. For
        // example, A (News, live), then B (News, movie), then C (no category, movie) gives
        // category "News" with type live, plus "" with type movie.
        val categoryNameMap = mutableSetOf<String>()
        models.forEach { data ->
            val categoryName = data.categoryName.orEmpty()
            val type = data.streamType

            if (categoryName !in categoryNameMap) {
                categoryNameMap.add(categoryName)
                val categoryModel = CategoryModel().apply {
                    category_name = categoryName
                    category_id = data.categoryId
                    category_type = type
                }
                categories.add(categoryModel)
            }

            // Any type other than "movie" or "series", including null, is stored as live.
            when (type) {
                "movie" -> movieList.add(data)
                "series" -> seriesList.add(data)
                else -> liveList.add(data)
            }
        }
        playlistRepository.addCategories(categories, "xtream code m3u", false)
        if (movieList.isNotEmpty()) {
            playlistRepository.addAllStreamData(movieList, "movie", true)
        }
        if (seriesList.isNotEmpty()) {
            playlistRepository.addAllStreamData(seriesList, "series", true)
        }
        if (liveList.isNotEmpty()) {
            playlistRepository.addAllStreamData(liveList, "live", true)
        }
        // Returns true whenever no exception is thrown, even for an empty list.
        return true
    }
}
