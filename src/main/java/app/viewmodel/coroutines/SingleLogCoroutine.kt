/*
 * Validates a user's login through the repository while isValidating is true, then acts on the
 * reply. An authenticated, active account is either added to the saved multi-user list or marked
 * as logged in via AppSettings. A failed auth check, an inactive status or an API error each show
 * an error toast.
 */
package app.viewmodel.coroutines

import app.api.ApiResult
import app.prefs.AppSettings
import app.repository.LogRepositoryImp
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.viewmodels.MultiUserViewModel
import com.velbevel.goiptv.R

suspend fun singleLogCoroutine(
    viewModel: MultiUserViewModel,
    userData: MultiUserDBModel,
    saveLogin: Boolean,
) {
    viewModel.isValidating.value = true
    when (val result = (viewModel.repository as LogRepositoryImp).log(userData, saveLogin)) {
        is ApiResult.Success -> {
            val data = result.data
            viewModel.isValidating.value = false
            // auth must equal exactly 1, and a null userInfo fails this check and shows the
            // username/password error.
            if (data.userInfo?.auth == 1) {
                // The comparison ignores case, so "active" or "ACTIVE" also passes; a null status
                // fails.
                if (data.userInfo?.status.equals("Active", true)) {
                    // isLoading mirrors saveLogin, so it turns on only when the account is being
                    // saved.
                    viewModel.isLoading.value = saveLogin
                    if (saveLogin) {
                        (viewModel.repository as LogRepositoryImp).addMultiUser(userData)
                    } else {
                        AppSettings.editor?.putBoolean("userLogin", true)?.apply()
                    }
                } else {
                    viewModel.toast.showError(R.string.account_expire)
                }
            } else {
                viewModel.toast.showError(R.string.validation_un_pw_error)
            }
        }

        is ApiResult.Error -> {
            viewModel.isValidating.value = false
            // The mapped error is not shown; a generic server error message is used instead.
            (viewModel.repository as LogRepositoryImp).getErrorMessageRes(result.error)
            viewModel.toast.showError(R.string.error_server_internal)
        }

        else -> {}
    }
}
