/*
 * Toggles a stream's favourite state. When isFavourite is true, the stream is removed through the
 * stream repository and a success or error toast follows; otherwise addToFavouriteTask adds it.
 * Both paths run in viewModelScope launches, so the function returns without waiting for either
 * one.
 */
package app.viewmodel.coroutines

import androidx.lifecycle.viewModelScope
import app.repository.removeFromStreamSuspend
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch

suspend fun movieSeriesFavCoroutine(
    isFavourite: Boolean,
    viewModel: MovieSeriesViewModel,
    stream: StreamDataModel?
) {
    if (isFavourite) {
        // launch returns at once, so isError below is set before this removal finishes.
        viewModel.viewModelScope.launch {
            // A null stream skips removal and shows no toast.
            stream?.run {
                val listType = "favourite"
                if (viewModel.streamRepository.removeFromStreamSuspend(stream,listType)) {
                    if (listType == "playlist") {
                        viewModel.toast.showSuccess(R.string.remove_from_playlist)
                    } else {
                        viewModel.toast.showSuccess(R.string.remove_from_fav)
                    }
                } else {
                    if (listType == "playlist") {
                        viewModel.toast.showError(R.string.error_add_playlist_data)
                    } else {
                        viewModel.toast.showError(R.string.error_on_remove_tofav)
                    }
                }
            }
        }
        viewModel.isError.value = false
    } else {
        viewModel.viewModelScope.launch {
            viewModel.addToFavouriteTask(stream)
        }
        // isError ends true on the add path and false on the remove path.
        viewModel.isError.value = true
    }
}
