/*
 * Drops every table of the view model's stream repository, running the call on the repository's IO
 * dispatcher and suspending until it completes.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.repository.dropAllTable
import com.velbevel.devplayer.viewmodels.ImportViewModel
import kotlinx.coroutines.withContext
import app.repository.dropAllTable

class DropAllTablesTask(
    private val viewModel: ImportViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val streamRepository = viewModel.streamRepository
        // The scope argument is ignored; withContext alone decides the thread.
        withContext(streamRepository.dispatchers.io) {
            streamRepository.dropAllTable()
        }
    }
}
