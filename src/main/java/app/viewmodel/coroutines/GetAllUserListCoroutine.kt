/*
 * Loads every user record from the repository and publishes the result to the view model's users
 * value.
 */
package app.viewmodel.coroutines

import app.repository.LogRepositoryImp
import com.velbevel.devplayer.viewmodels.MultiUserViewModel

suspend fun getAllUserListCoroutine(viewModel: MultiUserViewModel) {
    viewModel.users.value = (viewModel.repository as LogRepositoryImp).getAllUsersData()
}
