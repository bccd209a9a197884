/*
 * Gson model of the server_info object. Ports stay as text, and any missing key leaves its field
 * null.
 */
package com.velbevel.devplayer.models

import com.google.gson.annotations.SerializedName

class ServerInfo {
    @SerializedName("url") var url: String? = null
    @SerializedName("port") var port: String? = null
    @SerializedName("https_port") var httpsPort: String? = null
    @SerializedName("server_protocol") var serverProtocol: String? = null
    @SerializedName("rtmp_port") var rtmpPort: String? = null
}
