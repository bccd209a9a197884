/*
 * Removes a stream from the list named by id by running RemoveFromStreamSuspend on the
 * repository's IO dispatcher. After that block returns, the toast is shown back on the caller's
 * context. A null stream skips both steps.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.repository.RemoveFromStreamSuspend
import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.withContext

class RemoveFromStreamTask(
    private val stream: StreamDataModel?,
    private val viewModel: StreamCatViewModel,
    private val id: String
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        stream?.let { it ->
            // The removal itself runs on the repository's IO dispatcher
            withContext(
                viewModel.repository.dispatchers.io,
                RemoveFromStreamSuspend(
                    it,
                    viewModel.repository,
                    id
                )
            )
            // Only the id "playlist" picks the playlist message; any other id, "favourite"
            // included, shows the favourites message.
            viewModel.toastMaker.showSuccess(if (id == "playlist") R.string.remove_from_playlist else R.string.remove_from_fav)
        }
    }
}
