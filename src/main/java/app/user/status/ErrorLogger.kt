/*
 * Each entry point ends in Log.e under the tag "ErrorLogger": the Throwable forms pass the message
 * and stack trace, the source forms prefix the source's simple class name, and the tag forms
 * prefix the given tag. The other methods and the top-level helpers only forward, with a null
 * message becoming the empty string.
 */
package app.user.status

import android.util.Log

object ErrorLogger {
    private const val TAG = "ErrorLogger"

    @JvmStatic
    @JvmOverloads
    fun logError(e: Throwable, msg: String = "") {
        Log.e(TAG, msg, e)
    }

    @JvmStatic
    fun logError(source: Any?, msg: String) = log(source, msg)

    @JvmStatic
    @JvmOverloads
    fun logErrorDefault(e: Throwable, msg: String? = null, flags: Int = 0) = logError(e, msg ?: "")

    @JvmStatic
    @JvmOverloads
    fun logException(e: Throwable, msg: String = "") = logError(e, msg)

    @JvmStatic
    fun log(source: Any?, msg: String) {
        // A null source prints as "null: msg".
        Log.e(TAG, "${source?.javaClass?.simpleName}: $msg")
    }

    @JvmStatic
    fun record(source: Any?, msg: String) = log(source, msg)

    @JvmStatic
    fun logMessage(tag: String, msg: String) {
        Log.e(TAG, "$tag: $msg")
    }

    @JvmStatic
    fun recordMessage(tag: String, msg: String) = logMessage(tag, msg)

    @JvmStatic
    fun report(e: Throwable) = logError(e)

    @JvmStatic
    fun showError(e: Throwable) = logError(e)
}

fun logMessage(source: Any?, msg: String) = ErrorLogger.log(source, msg)

fun Any?.logError(msg: String) = ErrorLogger.log(this, msg)

fun Throwable.logException() = ErrorLogger.logError(this)
