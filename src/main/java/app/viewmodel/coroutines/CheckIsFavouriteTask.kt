/*
 * Asks the stream database whether this stream is stored under "favourite" and writes that boolean
 * into the view model's isError value.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.MovieSeriesViewModel

class CheckIsFavouriteTask(
    private val viewModel: MovieSeriesViewModel,
    private val stream: StreamDataModel
) {
    suspend operator fun invoke() {
        viewModel.isError.value = viewModel.streamRepository.streamDatabase.isStreamStored(stream, "favourite")
    }
}
