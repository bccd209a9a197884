/*
 * Updates a user profile through the edit-profile view model, running the repository update on its
 * IO dispatcher.
 */
package app.viewmodel.coroutines

import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.EditProfileViewModel
import kotlinx.coroutines.withContext
import app.repository.LogRepositoryImp

class UpdateUserProfileTask(
    private val viewModel: EditProfileViewModel,
    private val user: MultiUserDBModel
) {

    suspend fun run() {
        // The cast throws ClassCastException if profileRepository is any other implementation.
        val repository = viewModel.profileRepository as LogRepositoryImp
        withContext(repository.dispatcherProvider.io){
            repository.updateUserProfile(user)
        }
    }
}
