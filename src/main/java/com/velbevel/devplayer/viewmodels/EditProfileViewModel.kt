package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.ViewModel
import domain.EditProfileRepository

/**
 * Holds only the repository; it exposes no state of its own.
 */
class EditProfileViewModel(
    var profileRepository: EditProfileRepository
) : ViewModel() {

}
