package com.velbevel.devplayer.viewmodels

import android.content.ContentResolver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.epg.ToastHelper
import app.repository.BackupRepository as BackUpRepository

class BackUpViewModel(
    val backUpRepository: BackUpRepository,
    val toast: ToastHelper,
    val contentResolver: ContentResolver,
) : ViewModel() {

    /**
     * Both flags start with no value, so observers see nothing until the first result is set.
     */
    val loadingState = MutableLiveData<Boolean>()
    val resultState = MutableLiveData<Boolean>()

}
