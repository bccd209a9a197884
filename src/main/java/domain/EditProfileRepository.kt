package domain

import app.api.ApiResult
import com.velbevel.devplayer.models.MultiUserDBModel
import com.velbevel.devplayer.models.UserAuthModelClass

/** Login and account refresh against the panel, on top of the user store. */
interface EditProfileRepository : MultiUserRepository {
    /**
     * Both suspend, so callers run them from a coroutine.
     */
    suspend fun log(multiUser: MultiUserDBModel, isMultiType: Boolean): ApiResult<UserAuthModelClass>

    suspend fun refreshAccountInfo(multiUser: MultiUserDBModel): ApiResult<UserAuthModelClass>
}
