package domain

import app.api.ApiError
import com.velbevel.devplayer.models.MultiUserDBModel

/** The user store as the profile screens' view models see it. */
interface MultiUserRepository {
    /**
     * Nullable: callers must handle a userId with no stored user.
     */
    fun getMultiUserData(userId: String): MultiUserDBModel?

    fun getErrorMessageRes(error: ApiError): Int
}
