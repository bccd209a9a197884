/*
 * Posts the toast to the main looper, so callers on any thread can use it; the toast uses
 * AppActivity's application context, and showToast only forwards.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import app.utils.CustomToast
import com.velbevel.devplayer.activities.AppActivity

object ToastUtils {

    @JvmStatic
    fun show(message: String?, duration: Int, type: Int) {
        Handler(Looper.getMainLooper()).post {
            CustomToast.makeCustomToast(AppActivity.getAppContext(), message, duration, type).show()
        }
    }

    @JvmStatic
    fun showToast(message: String?, duration: Int, type: Int) = show(message, duration, type)
}
