/*
 * Deletes a username's data through the repository, which must be a LogRepositoryImp or the cast
 * throws.
 */
package app.viewmodel.coroutines

import app.repository.LogRepositoryImp
import com.velbevel.devplayer.viewmodels.MultiUserViewModel

suspend fun deleteUserDataCoroutine(
    viewModel: MultiUserViewModel,
    username: String
) {
    (viewModel.repository as LogRepositoryImp).deleteUserData(username)
}
