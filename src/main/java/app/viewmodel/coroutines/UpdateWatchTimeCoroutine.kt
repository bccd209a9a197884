/*
 * Passes the episode id, which may be null, and the watch time to the repository.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.PlayerViewModel

suspend fun updateWatchTimeCoroutine(viewModel: PlayerViewModel, episodeId: Int?, watchTime: Long) {
    viewModel.repository.updateEpisodeWatchTime(episodeId, watchTime)
}
