/*
 * Gson model pairing the user_info and server_info objects; absent ones stay null.
 */
package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

class UserAuthModelClass {
    @SerializedName("user_info") var userInfo: UserInfo? = null
    @SerializedName("server_info") var serverInfo: ServerInfo? = null
}
