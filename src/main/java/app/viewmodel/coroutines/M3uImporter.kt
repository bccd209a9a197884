/*
 * Fetches an M3U list for a URL through GetM3uListAction on the API's IO dispatcher. It then
 * filters and stores the list through the repository and reports the outcome as true or false on
 * categoriesLiveData.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.listeners.MenuActionListener
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.goiptv.R
import app.repository.GetM3uListAction
import app.repository.M3uListFilter
import kotlinx.coroutines.withContext

class M3uImporter(private val viewModel: ImportViewModel, private val url: String) : suspend CoroutineScope.() -> Unit {

    class ParseTypeListener(private val viewModel: ImportViewModel
    ) : MenuActionListener {
        /**
         * Forwards each type reported during the fetch to apiActionLiveData as a message.
         */
        override fun onActionSelected(type: String) {
            viewModel.apiActionLiveData.postValue(type)
        }
    }

    override suspend fun invoke(scope: CoroutineScope): Unit {
        val m3uList = withContext(viewModel.streamApi.dispatchers.io) {
            GetM3uListAction(viewModel.streamApi, url, ParseTypeListener(viewModel))()
        }

        // A null or empty result posts false and skips filtering and saving.
        if (m3uList.isNullOrEmpty()) {
            viewModel.categoriesLiveData.postValue(false)
        } else {
            // The saving message is posted before filtering starts.
            viewModel.apiActionLiveData.postValue(viewModel.toastMaker.getString(R.string.saving_file))
            withContext(viewModel.streamRepository.dispatchers.io) {
                M3uListFilter(m3uList, viewModel.streamRepository)()
            }
            // True is posted only after M3uListFilter returns, because withContext suspends until
            // the block completes.
            viewModel.categoriesLiveData.postValue(true)
        }
    }
}
