/*
 * Manages saved user profiles: listing them, deleting a user's data, logging in with one profile,
 * and validating a playlist URL. The first three hand this view model to coroutine helpers.
 * validateM3u checks the URL on the IO dispatcher. It then either stores the URL as an extra
 * profile, or, for a first login, resets the sync statuses and rewrites the login and app
 * preferences. isValidating brackets the check.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.ToastHelper
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.repository.LogRepositoryImp
import domain.MultiUserRepository
import app.utils.resetSyncStatuses
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.viewmodel.coroutines.deleteUserDataCoroutine
import app.viewmodel.coroutines.getAllUserListCoroutine
import app.viewmodel.coroutines.singleLogCoroutine

class MultiUserViewModel(
    val repository: MultiUserRepository,
    val toast: ToastHelper
) : ViewModel() {

    val users = MutableLiveData<ArrayList<MultiUserDBModel>>()

    val isLoading = MutableLiveData<Boolean>()
    val isSuccess = MutableLiveData<Boolean>()
    val isValidating = MutableLiveData<Boolean>()

    fun getAllUser() = viewModelScope.launch { getAllUserListCoroutine(this@MultiUserViewModel) }

    /**
     * A null id is passed on as an empty string.
     */
    fun deleteDataBase(userId: String?) = viewModelScope.launch { deleteUserDataCoroutine(this@MultiUserViewModel, userId ?: "") }

    fun fetchM3uPlayList(model: MultiUserDBModel, saveLogin: Boolean) = viewModelScope.launch { singleLogCoroutine(this@MultiUserViewModel, model, saveLogin) }

    fun validateM3u(model: MultiUserDBModel, isUserExist: Boolean) {

        viewModelScope.launch {

            isValidating.value = true

            val m3uUrl = model.p3
            val m3uName = model.name

            // 🔥 IO
            val isValid = withContext((repository as LogRepositoryImp).dispatcherProvider.io) {
                repository.checkM3uUrl(m3uUrl)
            }

            // An invalid URL sets both flags false and skips every save.
            if (!isValid) {
                toast.show(R.string.url_not_valid)
                isSuccess.value = false
                isValidating.value = false
                return@launch
            }

            if (isUserExist) {

                // No cast is needed here because the earlier cast smart-casts the val repository
                // to LogRepositoryImp.
                withContext(repository.dispatcherProvider.io) {
                    repository.saveM3uProfile(m3uUrl, m3uName)
                }

            } else {

                // reset sync
                resetSyncStatuses()

                // An empty URL skips the preference writes but still ends with isSuccess true.
                if (m3uUrl.isNotEmpty()) {

                    // The clear is applied first, so old login keys are dropped before the new
                    // ones are written; each put is applied on its own, and an empty username or
                    // password falls back to playlist.
                    LoginPrefs.editor?.apply {
                        clear()
                        apply()

                        putString("username", model.p1.ifEmpty { "playlist" })
                        apply()

                        putString("password", model.p2.ifEmpty { "playlist" })
                        apply()

                        putString("url", m3uUrl)
                        apply()

                        putString("name", model.name)
                        apply()
                    }

                    // Resets the three sort orders to 0, stores the user id (empty when null),
                    // blanks the EPG URL, and records the login and its type.
                    AppSettings.editor?.apply {
                        putString("LiveSort", "0")
                        apply()

                        putString("VODSort", "0")
                        apply()

                        putString("SeriesSort", "0")
                        apply()

                        putString("userId", model.userid ?: "")
                        apply()

                        putString("epg_url", "")
                        apply()

                        putBoolean("userLogin", true)
                        apply()

                        putString(
                            "login_type",
                            "xtream code m3u"
                        )
                        apply()
                    }
                }
            }

            isSuccess.value = true
            isValidating.value = false
        }
    }
}
