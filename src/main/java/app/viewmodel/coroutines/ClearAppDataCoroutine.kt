package app.viewmodel.coroutines

import app.repository.ClearAppAllDataOnlyContinuation
import com.velbevel.devplayer.viewmodels.BackUpViewModel
import kotlinx.coroutines.CoroutineScope

/** Wipes the app's data before a restore from the backup screen. */
class ClearAppDataCoroutine(private val viewModel: BackUpViewModel) : suspend CoroutineScope.() -> Unit {
    /**
     * Runs the wipe in the calling coroutine; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = ClearAppAllDataOnlyContinuation(viewModel.backUpRepository)()
}
