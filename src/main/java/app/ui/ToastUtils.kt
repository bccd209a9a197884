package app.ui

import app.utils.CustomToast
import com.velbevel.devplayer.activities.AppActivity

object ToastUtils {
    @JvmStatic
    fun show(text: String?, duration: Int, type: Int) =
        CustomToast.makeCustomToast(AppActivity.appContext, text, duration, type).show()
}
