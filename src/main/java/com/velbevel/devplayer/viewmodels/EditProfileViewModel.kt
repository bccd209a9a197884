/*
 * Exposes one suspend call that runs UpdateUserProfileTask with this view model and the given
 * profile, inside the caller's coroutine.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.ViewModel
import domain.EditProfileRepository
import app.viewmodel.coroutines.UpdateUserProfileTask
import com.velbevel.devplayer.models.MultiUserDBModel

class EditProfileViewModel(
    var profileRepository: EditProfileRepository
) : ViewModel() {
    suspend fun updateProfile(model: MultiUserDBModel) = UpdateUserProfileTask(this, model).run()
}
