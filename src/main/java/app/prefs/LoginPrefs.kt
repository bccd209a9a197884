/*
 * Saves login results through a shared Editor that must be assigned first; every write is skipped
 * while editor is null. saveServerUrl builds one URL string and hands it to saveUrl.
 */
package app.prefs

import android.content.SharedPreferences
import com.velbevel.devplayer.models.ServerInfo
import com.velbevel.devplayer.models.UserInfo

object LoginPrefs {
  @JvmField var preferences: SharedPreferences? = null
  @JvmField var editor: SharedPreferences.Editor? = null

  // Builds the server URL from the server info; baseUrl is used when no host is given.
  fun saveServerUrl(serverInfo: ServerInfo, baseUrl: String?) {
    var mBaseUrl = baseUrl ?: ""
    // An empty or null protocol falls back to http.
    val protocol = serverInfo.serverProtocol?.takeIf { it.isNotEmpty() } ?: "http"
    if (!serverInfo.url.isNullOrEmpty()) {
      mBaseUrl = "$protocol://${serverInfo.url}"
    }
    val port = when {
      protocol == "https" -> serverInfo.httpsPort
      protocol == "rmtp" -> serverInfo.rtmpPort
      else -> serverInfo.port
    }
    // With no port the URL just ends in a slash; with neither host nor baseUrl it begins with the
    // colon or slash.
    saveUrl(if (!port.isNullOrEmpty()) "$mBaseUrl:$port/" else "$mBaseUrl/")
  }

  fun saveUrl(url: String) {
    editor?.putString("url", url)
    editor?.apply()
  }

  fun saveUserInfo(userInfo: UserInfo, name: String) {
    editor?.putString("MaxConnection", userInfo.maxConnections)
    editor?.apply()
    editor?.putString("status", userInfo.status)
    editor?.apply()
    editor?.putString("activeconnection", userInfo.activeCons)
    editor?.apply()
    editor?.putString("expdate", userInfo.expDate)
    editor?.apply()
    editor?.putString("createdAt", userInfo.createdAt ?: "")
    editor?.apply()
    editor?.putString("name", name)
    editor?.apply()
    editor?.putString("username", userInfo.username ?: "")
    editor?.apply()
    editor?.putString("password", userInfo.password ?: "")
    editor?.apply()

    // Only "0", compared ignoring case, stores No; any other value stores yes.
    if (userInfo.isTrial.equals("0", true)) {
      editor?.putString("istrail", "No")
    } else {
      editor?.putString("istrail", "yes")
    }
    editor?.apply()
  }
}
