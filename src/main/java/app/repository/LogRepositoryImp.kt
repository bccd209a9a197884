/*
 * Logs an account in through the API client and, on a valid single-user login, saves account state
 * across several stores. It clears stream tables and login preferences when the account changes,
 * records the multi-user row id and saves user and server info. A redirect result replaces the
 * address in p3 and repeats the whole call with the same arguments. The remaining members pass
 * this repository into one-shot helper objects, which read the databases exposed here as public
 * fields.
 */
package app.repository

import app.api.ApiError
import app.api.ApiResult
import app.api.ApiService
import net.ApiClient as LoginApiService
import app.dispatchers.AppDispatchers
import app.epg.M3uParser
import app.prefs.AppSettings
import app.prefs.LoginPrefs
import app.prefs.MultiUserDatabase
import app.prefs.RecentWatchDatabase
import app.prefs.StreamDatabase
import app.utils.clearSyncStatuses
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.UserAuthModelClass
import com.velbevel.goiptv.R
import domain.EditProfileRepository
import domain.MultiUserRepository

class LogRepositoryImp(
    private val apiClient: LoginApiService,
    val multiUserDb: MultiUserDatabase,
    val streamDatabase: StreamDatabase,
    val recentDatabase: RecentWatchDatabase,
    private val prefs: M3uParser,
    xtreamApiService: ApiService,
    dispatchers: AppDispatchers
) : BaseRepository(xtreamApiService, dispatchers), EditProfileRepository, MultiUserRepository {

    /**
     * When isMultiType is true, a Success is returned unchanged and no local store is touched.
     * Error results are also returned as is.
     */
    override suspend fun log(multiUser: MultiUserDBModel, isMultiType: Boolean): ApiResult<UserAuthModelClass> {
        val userLog = execute { apiClient.create(multiUser.p3).login(multiUser.p1, multiUser.p2) }
        when (userLog) {
            is ApiResult.Success -> {
                val baseModel = userLog.data
                if (!isMultiType) {
                    val userInfo = baseModel.userInfo
                    val serverInfo = baseModel.serverInfo
                    // State is saved only when both info objects are present, auth equals 1 and
                    // status matches "Active" ignoring case. Any other Success is still returned,
                    // but nothing is stored.
                    if (serverInfo != null && userInfo != null && userInfo.auth == 1 && userInfo.status.equals("Active", true) && !isMultiType) {
                        // A missing stored username counts as "", so with empty preferences any
                        // non-empty returned username is treated as a new account. The comparison
                        // ignores case, so "Bob" and "bob" count as the same account.
                        val isNewAccount = !userInfo.username.equals(LoginPrefs.preferences?.getString("username", "") ?: "", true)
                        if (isNewAccount) {
                            // This reset must come before saveUserInfo below, because clearing
                            // LoginPrefs afterwards would erase the newly saved account.
                            streamDatabase.resetStreamTables()
                            LoginPrefs.editor?.clear()?.apply()
                        }
                        // After addUser, the row is looked up again, so userId is written only if
                        // the new row can be found.
                        if (multiUserDb.userExists(multiUser)) {
                            AppSettings.editor?.putString("userId", multiUserDb.getUserId(multiUser))?.apply()
                        } else {
                            multiUserDb.addUser(multiUser)
                            if (multiUserDb.userExists(multiUser)) {
                                AppSettings.editor?.putString("userId", multiUserDb.getUserId(multiUser))?.apply()
                            }
                        }
                        // Sync statuses and epg_url are reset on every accepted login, whether or
                        // not the account is new.
                        clearSyncStatuses()
                        AppSettings.editor?.putString("epg_url", "")?.apply()
                        AppSettings.editor?.putString("login_type", "xtream code api")?.apply()
                        LoginPrefs.saveUserInfo(userInfo, multiUser.name)
                        LoginPrefs.saveServerUrl(serverInfo, multiUser.p3)
                    }
                }
            }
            is ApiResult.Error -> ApiResult.Error(userLog.error)
            is ApiResult.Redirect -> {
                ApiResult.Redirect(userLog.url)
            }
        }
        // On redirect the stored url is replaced and the login retried, and the retry's result is
        // returned.
        if (userLog is ApiResult.Redirect) {
            // p3 is changed on the caller's object, so the caller keeps the redirected address.
            // Each redirect adds one more recursive call.
            multiUser.p3 = userLog.url
            return log(multiUser, isMultiType)
        }
        return userLog
    }


    /**
     * Refresh sends the same login request but skips the status check and all resets. It
     * overwrites saved user and server info only when auth equals 1.
     */
    override suspend fun refreshAccountInfo(multiUser: MultiUserDBModel): ApiResult<UserAuthModelClass> {
        val userLog = execute { apiClient.create(multiUser.p3).login(multiUser.p1, multiUser.p2) }
        when (userLog) {
            is ApiResult.Success -> {
                val baseModel = userLog.data
                val userInfo = baseModel.userInfo
                val serverInfo = baseModel.serverInfo
                if (serverInfo != null && userInfo != null && userInfo.auth == 1) {
                    LoginPrefs.saveUserInfo(userInfo, multiUser.name)
                    LoginPrefs.saveServerUrl(serverInfo, multiUser.p3)
                }
            }

            is ApiResult.Error -> ApiResult.Error(userLog.error)

            is ApiResult.Redirect -> ApiResult.Redirect(userLog.url)
        }
        // As in log, the retry's result is returned.
        if (userLog is ApiResult.Redirect) {
            multiUser.p3 = userLog.url
            return refreshAccountInfo(multiUser)
        }
        return userLog
    }

    /**
     * Every ApiError maps to the same string resource.
     */
    override fun getErrorMessageRes(error: ApiError): Int = R.string.error_server_internal

    /**
     * Runs the database query on the calling thread, since this function does not suspend.
     */
    override fun getMultiUserData(userId: String) = MultiUserQuery(this, userId).getUser()

    suspend fun checkRegistration(user: MultiUserDBModel) = RegistrationChecker(this, user)()

    suspend fun addMultiUser(user: MultiUserDBModel) = AddMultiUsersAction(this, user)()

    suspend fun getAllUsersData() = AllUsersLoader(this)()

    suspend fun updateUserProfile(user: MultiUserDBModel) = UpdateUserProfileAction(this, user).invoke()

    suspend fun deleteUserData(userId: String) = DeleteUserDataAction(this, userId)()

    suspend fun checkM3uUrl(url: String) = ValidateM3uAction(this, url).invoke()

    fun saveM3uProfile(url: String, name: String) = SaveM3uProfileContinuation(this, url, name).invokeSuspend()
}
