/*
 * Checks the external-storage read and write permissions and, on Android 6.0 or later, requests
 * them from one of a fixed set of app screens, returning true only when nothing remains to
 * request. When a permission is missing, the request is started and false is returned at once, so
 * callers learn the outcome later through the activity's permission callback.
 */
package app.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import prefs.AppPrefs
import com.velbevel.devplayer.activities.BackUpActivity
import com.velbevel.devplayer.activities.DashboardActivity
import com.velbevel.devplayer.player.StreamLivePlayerActivity
import com.velbevel.devplayer.player.myplayer.activities.IJKLivePlayerActivity
import com.velbevel.devplayer.vpn.activties.VPNConnectActivity
import androidx.core.content.ContextCompat

object AdsLoader {
    @JvmStatic
    fun requestStoragePermissions(context: Context): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Any other context, such as an application context or an unlisted activity,
                // yields false without asking.
                val activity: Activity? = when (context) {
                    is DashboardActivity -> context
                    is StreamLivePlayerActivity -> context
                    is IJKLivePlayerActivity -> context
                    is BackUpActivity -> context
                    is VPNConnectActivity -> context
                    else -> null
                }
                if (activity == null) {
                    return false
                }
                val hasReadStoragePermission = (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED)
                // Write access also counts as granted when the stored preference is exactly true,
                // so a null or false preference still needs the runtime grant.
                val hasWriteStoragePermission = (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED || AppPrefs.isStorageAccessAllowed == true)
                val permissions = ArrayList<String>()
                if (!hasWriteStoragePermission) permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (!hasReadStoragePermission) permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                if (permissions.isNotEmpty()) {
                    val params = permissions.toTypedArray()
                    // The result is delivered to that activity's onRequestPermissionsResult with
                    // request code 200.
                    activity.requestPermissions(params, 200)
                    return false
                }

                true
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** No ad SDK is in the app: the interstitial is never shown. */
    @JvmStatic
    fun GetFbIntertitialAds(activity: Activity) {}
}
