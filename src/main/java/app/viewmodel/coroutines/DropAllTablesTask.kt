package app.viewmodel.coroutines

import com.velbevel.devplayer.viewmodels.ImportViewModel
import kotlinx.coroutines.withContext

class DropAllTablesTask(
    private val viewModel: ImportViewModel
) {
    /**
     * Switches to the IO dispatcher for the table drop so the caller's thread is not blocked.
     */
    suspend fun run() {
        val streamRepository = viewModel.streamRepository
        withContext(streamRepository.dispatchers.io) {
            streamRepository.dropAllTables()
        }
    }
}
