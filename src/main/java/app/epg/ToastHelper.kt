/*
 * Shows custom toasts from string resources in three styles: info, error and success.
 */
package app.epg

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.utils.CustomToast

/** The view models' toasts (by string id), shown on the main thread. */
class ToastHelper(val context: Context) {
    fun getString(resId: Int): String = context.getString(resId)

    fun show(resId: Int) = toast(resId, CustomToast.INFO)

    fun showError(resId: Int) = toast(resId, CustomToast.ERROR)

    fun showSuccess(resId: Int) = toast(resId, CustomToast.SUCCESS)

    private fun toast(resId: Int, type: Int) {
        // Posting to the main looper lets callers on any thread show a toast, because a toast has
        // to be shown from a thread with a looper.
        Handler(Looper.getMainLooper()).post {
            CustomToast.makeCustomToast(context, getString(resId), CustomToast.LENGTH_SHORT, type).show()
        }
    }
}
