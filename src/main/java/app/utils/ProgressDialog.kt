/*
 * Keeps at most one loading dialog on screen at a time. Showing a new dialog first dismisses the
 * previous one. Both showing and dismissing catch and print any exception instead of throwing it.
 */
package app.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import com.velbevel.goiptv.R

/**
 * Shows and dismisses a single shared, non-cancelable loading dialog.
 */
object ProgressDialog {
    /**
     * Holds the last dialog created and is never reset to null, so dismissProgress relies on
     * isShowing to skip a dialog that is already gone.
     */
    private var dialog: Dialog? = null

    @JvmStatic
    fun dismissProgress() {
        try {
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    @JvmStatic
    fun showProgress(context : Context) {
        try {
            // The old dialog must be dismissed before the reference is replaced, or it would stay
            // on screen with nothing left able to close it.
            dismissProgress()
            dialog = Dialog(context)
            dialog!!.setContentView(R.layout.spinkitanimation)
            dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog!!.window?.setGravity(Gravity.CENTER)
            // Back presses and outside taps cannot close the dialog; only dismissProgress or its
            // aliases can.
            dialog!!.setCancelable(false)
            dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showProgressDialog(context: Context) = showProgress(context)

    fun dismissProgressDialog() = dismissProgress()

    fun hideProgress() = dismissProgress()
}
