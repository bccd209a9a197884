/*
 * Downloads the M3U file through the view model's stream API and passes a non-empty stream list to
 * launchNextAction. Each failure path shows a toast and sets categoriesLiveData to false, so
 * observers learn the import stopped. The value setter on LiveData must run on the main thread, so
 * this task must be invoked from it.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.goiptv.R
import java.net.ProtocolException
import app.utils.CustomToast

class DownloadM3uFileTask(
    private val viewModel: ImportViewModel
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope): Unit {
        try {
            val streamList = viewModel.streamApi.getM3uFile()
            // A null result and an empty result both count as a failed load.
            if (!streamList.isNullOrEmpty()) {
                viewModel.launchNextAction(streamList)
            } else {
                viewModel.toastMaker.showError(R.string.unable_load_file)
                viewModel.categoriesLiveData.value = false
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            val toast = CustomToast.makeCustomToast(
                viewModel.toastMaker.context,
                "Low Memory",
                2000,
                1
            )
            toast.show()
            viewModel.categoriesLiveData.value = false
        } catch (e: ProtocolException) {
            e.printStackTrace()
            viewModel.toastMaker.showError(R.string.something_went_wrong)
            viewModel.categoriesLiveData.value = false
        } catch (e: Exception) {
            e.printStackTrace()
            viewModel.toastMaker.showError(R.string.unable_load_file)
            viewModel.categoriesLiveData.value = false
        }
    }
}
