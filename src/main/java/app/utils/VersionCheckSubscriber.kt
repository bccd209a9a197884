/*
 * Observes an online version string and tells the callback whether it differs from the built-in
 * 1.6.
 */
package app.utils

import callbacks.UpdateCallback as VersionCheckCallback
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Compares the fetched online version with "1.6" and reports whether
 * an update is available.
 */
class VersionCheckSubscriber(
    version: String,
    private val callBack: VersionCheckCallback
) : Observer<String> {

    override fun onSubscribe(d: Disposable) {}


    override fun onNext(onlineVersion: String) {
        val result = onlineVersion
        // An empty string counts as no update and reports 1.6, not the empty value. Any other
        // string that differs, older or newer, is reported as an update.
        if (result.isNotEmpty()) {
            if (result == "1.6") {
                callBack.onVersionChecked(false, "1.6")
            } else {
                callBack.onVersionChecked(true, result)
            }
        } else {
            callBack.onVersionChecked(false, "1.6")
        }
    }

    /**
     * Errors are only printed, so the callback never hears about a failed check.
     */
    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
