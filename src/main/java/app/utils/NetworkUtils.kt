/*
 * Reports whether the device currently has a usable network, using the application context
 * obtained from AppActivity.
 */
package app.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.velbevel.devplayer.activities.AppActivity

object NetworkUtils {

    @JvmStatic
    fun isNetworkConnected(): Boolean {
        val cm = AppActivity.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the active network's capabilities decide, and any one of the listed
        // capabilities or transports is enough, so a Wi-Fi link without validated internet still
        // counts as connected.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            // With no active network the capabilities are null, which the trailing elvis turns
            // into false.
            cm.getNetworkCapabilities(network)?.run {
                hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ||
                        hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            }
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = cm.activeNetworkInfo
            networkInfo != null && networkInfo.isConnected
        } ?: false
    }
}
