/*
 * Saves one non-null stream under the "favourite" key by wrapping it in a one-item list for the
 * repository's bulk insert, then shows a success toast; a null stream does nothing.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.goiptv.R

class AddToFavouriteTask(
    private val stream: StreamDataModel?,
    private val viewModel: MovieSeriesViewModel
) {

    suspend operator fun invoke() {
        stream?.let { it ->
            ArrayList<StreamDataModel>().apply { add(it) }
                .let { list ->
                    viewModel.streamRepository.addAllStreamData(list, "favourite", false)
                    viewModel.toast.showSuccess(R.string.add_to_fav)
                }
        }
    }
}
