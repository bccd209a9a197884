/*
 * Fetches EPG data on the IO dispatcher and saves it when it is non-empty. It then records
 * epg_api_status as true in preferences and signals progress through two LiveData flags.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.ImportViewModel
import kotlinx.coroutines.withContext
import app.prefs.AppSettings

class HandleEpgTask(
    private val viewModel: ImportViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val streamRepository = viewModel.streamRepository
        val epgData = withContext(streamRepository.dispatchers.io) {
            streamRepository.handleEpg()
        }
        // Set before saving, so observers see this flag while the save is still running.
        viewModel.streamsLiveData.value = true
        if (epgData.isNotEmpty()) {
            withContext(streamRepository.dispatchers.io) {
                streamRepository.saveEpg(epgData)
            }
        }
        // Written even when no EPG data came back.
        AppSettings.editor?.putBoolean("epg_api_status", true)
        AppSettings.editor?.apply()
        viewModel.loadingLiveData.value = true
    }
}
