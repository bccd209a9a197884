/*
 * Shows a CustomToast with this activity as context, on the calling thread.
 */
package base

import android.app.Activity
import app.utils.CustomToast

fun Activity.faToast(message: String, duration: Int, type: Int) =
    CustomToast.makeCustomToast(this, message, duration, type).show()
