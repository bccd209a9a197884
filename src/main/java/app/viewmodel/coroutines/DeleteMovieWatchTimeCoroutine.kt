/*
 * Deletes the stored watch time for one movie and user through the player view model's repository.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.PlayerViewModel

suspend fun deleteMovieWatchTimeCoroutine(
    viewModel: PlayerViewModel,
    movieId: String?,
    userName: String
) {
    viewModel.repository.deleteMovieWatchTime(movieId, userName)
}
