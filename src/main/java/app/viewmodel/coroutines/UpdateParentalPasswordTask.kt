/*
 * Stores a new parental password by handing the repository and the password to
 * UpdateParentalPasswordAction inside withContext. The caller suspends until that action
 * completes. No view-model state or toast is touched.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.repository.UpdateParentalPasswordAction
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import kotlinx.coroutines.withContext

class UpdateParentalPasswordTask(
    private val viewModel: StreamCatViewModel,
    private val password: String
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        // The update runs on the repository's IO dispatcher
        withContext(
            viewModel.repository.dispatchers.io,
            UpdateParentalPasswordAction(
                viewModel.repository,
                password
            )
        )
    }
}
