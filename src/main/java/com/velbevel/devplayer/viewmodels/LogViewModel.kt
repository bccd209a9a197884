/*
 * Logs a user in by trying the hosts listed in the profile's URL field in turn, starting at
 * userIndex and advancing after rejected credentials or an error. When isUserExist is set, it
 * first rejects duplicate profiles and saves the profile on success; otherwise it marks the app as
 * logged in. Outcomes go to loading, loginSuccess and toasts. The repository must be a
 * LogRepositoryImp, since every call casts to it.
 */
package com.velbevel.devplayer.viewmodels

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.epg.ToastHelper
import app.prefs.AppSettings
import domain.EditProfileRepository
import app.repository.LogRepositoryImp
import app.utils.getHostList
import app.utils.normalizeUrl
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.api.ApiResult
import com.velbevel.devplayer.models.UserAuthModelClass

class LogViewModel(
    var repository: EditProfileRepository,
    val toast: ToastHelper
) : ViewModel(), LifecycleObserver {

    @JvmField
    var multiUserModel = MultiUserDBModel()

    val errorCode = MutableLiveData<Int?>()
    val loginSuccess = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()

    /**
     * Index into the host list; nothing here resets it, so a later log call starts from the last
     * host tried.
     */
    var userIndex: Int = 0

    fun log(isUserExist: Boolean) {
        // Splits p3 into candidate hosts; userIndex picks the one to try, and that host then
        // replaces p3.
        val urlList = getHostList(multiUserModel.p3)

        // When userIndex is past the end, no request is made and the credentials error shows at
        // once.
        if (urlList.size > userIndex) {
            multiUserModel.p3 = normalizeUrl(urlList[userIndex])
            multiUserModel.type = "xtream code api"

            viewModelScope.launch {

                // IO
                if (isUserExist) {
                    // The registration check runs on the IO dispatcher; a match stops the login
                    // and clears loading.
                    val exists = withContext((repository as LogRepositoryImp).dispatcherProvider.io) {
                        (repository as LogRepositoryImp).checkRegistration(multiUserModel)
                    }
                    if (exists) {
                        toast.show(R.string.profile_exist)
                        loading.value = false
                        return@launch
                    }
                }

                when (val result = (repository as LogRepositoryImp).log(multiUserModel, isUserExist)) {

                    is ApiResult.Success -> {
                        // auth equal to 1 means the credentials were accepted; status must also
                        // equal Active, ignoring case.
                        val auth =
                            (result.data as UserAuthModelClass).userInfo?.auth == 1

                        val status =
                            result.data.userInfo?.status?.equals("Active", true) == true

                        if (auth && status) {

                            // loginSuccess carries isUserExist, so observers can tell an added
                            // profile from a first login.
                            loginSuccess.value = isUserExist

                            // salvar usuário (IO)
                            if (isUserExist) {
                                withContext((repository as LogRepositoryImp).dispatcherProvider.io) {
                                    (repository as LogRepositoryImp).addMultiUser(multiUserModel)
                                }
                            } else {
                                AppSettings.editor?.putBoolean(
                                    "userLogin",
                                    true
                                )
                                AppSettings.editor?.apply()
                            }

                        } else if (auth) {

                            // The account was accepted but is not active: stop and report expiry
                            // without trying the other hosts.
                            loading.value = false
                            toast.show(R.string.account_expire)

                        } else {

                            // tentar próximo host
                            if (urlList.size - 1 == userIndex) {
                                // Last host reached, e.g. three hosts with userIndex 2: give up
                                // with the credentials error; otherwise recurse on the next host.
                                loading.value = false
                                toast.show(R.string.validation_un_pw_error)
                            } else {
                                userIndex++
                                log(isUserExist)
                            }
                        }
                    }

                    is ApiResult.Error -> {

                        // Errors follow the same host rotation as rejected credentials, but end
                        // with the server error toast.
                        if (urlList.size - 1 == userIndex) {
                            loading.value = false
                            (repository as LogRepositoryImp).getErrorMessageRes(result.data)
                            toast.show(R.string.error_server_internal)
                        } else {
                            userIndex++
                            log(isUserExist)
                        }
                    }
                    else -> {}
                }
            }

        } else {
            toast.show(R.string.validation_un_pw_error)
        }
    }
}
