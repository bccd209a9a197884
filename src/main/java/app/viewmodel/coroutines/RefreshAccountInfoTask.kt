/*
 * Re-checks the stored account of the current user against the server and reports the outcome
 * through loading, loginSuccess and toasts. The user id comes from app settings, with "-1" as the
 * fallback. If the repository finds no user row, the task returns before loading is ever set.
 * loginSuccess becomes true only when auth equals 1 and the status is "Active", compared without
 * regard to case.
 */
package app.viewmodel.coroutines

import kotlinx.coroutines.CoroutineScope

import app.api.ApiResult
import app.prefs.AppSettings
import com.velbevel.devplayer.viewmodels.LogViewModel
import com.velbevel.goiptv.R

class RefreshAccountInfoTask(
    private val viewModel: LogViewModel
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        val userId = AppSettings.preferences?.getString("userId", "-1") ?: "-1"
        val userDBModel = viewModel.repository.getMultiUserData(userId)
            ?: return

        viewModel.loading.value = true

        when (val loginResponse = viewModel.repository.refreshAccountInfo(userDBModel)) {

            is ApiResult.Success -> {
                val resp = loginResponse.data

                val ui = resp.userInfo
                // When userInfo is null this test is false, so a response without user info gets
                // the username and password error.
                if (ui?.auth == 1) {

                    if ("Active".equals(ui.status, ignoreCase = true)) {
                        viewModel.loginSuccess.value = true
                        viewModel.toast.showSuccess(R.string.Refreshed)
                    } else {
                        viewModel.toast.showError(R.string.account_expire)
                    }

                } else {
                    viewModel.toast.showError(R.string.validation_un_pw_error)
                }

                // loginSuccess is left unchanged on the inactive and bad-credential paths; only
                // the error branch sets it false.
                viewModel.loading.value = false
            }

            is ApiResult.Error -> {
                val text = loginResponse.error
                viewModel.loginSuccess.value = false
                viewModel.loading.value = false

                viewModel.repository.getErrorMessageRes(text)

                viewModel.toast.showError(R.string.error_server_internal)
            }
            else -> {}
        }
    }
}
