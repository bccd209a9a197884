package tasks

import com.velbevel.devplayer.models.StreamDataModel
import com.velbevel.devplayer.viewmodels.PlayerViewModel
import kotlinx.coroutines.CoroutineScope

/** On leaving a live channel: the channel goes into the recently watched list. */
class PlayerReleaseBlock(
    private val viewModel: PlayerViewModel,
    private val model: StreamDataModel?
) : suspend CoroutineScope.() -> Unit {
    /**
     * Always passes 0L as the position when leaving a live channel.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.releasePlayerForMovies(model, 0L)
}
