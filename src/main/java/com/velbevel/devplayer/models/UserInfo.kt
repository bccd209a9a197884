/*
 * Gson model of the user_info object. Every field but auth is kept as text, so dates and
 * connection counts must be converted by readers, and any missing key leaves null.
 */
package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

class UserInfo {
    @SerializedName("username") var username: String? = null
    @SerializedName("password") var password: String? = null
    @SerializedName("status") var status: String? = null
    @SerializedName("max_connections") var maxConnections: String? = null
    @SerializedName("active_cons") var activeCons: String? = null
    @SerializedName("exp_date") var expDate: String? = null
    @SerializedName("created_at") var createdAt: String? = null
    @SerializedName("is_trial") var isTrial: String? = null
    @SerializedName("auth") var auth: Int? = null
}
