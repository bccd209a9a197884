package app.ui

import android.os.Handler
import android.os.Looper
import app.utils.CustomToast
import com.velbevel.devplayer.activities.AppActivity

/** The app's toast from any thread, shown on the main thread with the application context. */
object ToastUtils {
    fun show(text: String, duration: Int, type: Int) {
        Handler(Looper.getMainLooper()).post { CustomToast.makeCustomToast(AppActivity.getAppContext(), text, duration, type).show() }
    }

    fun showToast(text: String, duration: Int, type: Int) = show(text, duration, type)
}
