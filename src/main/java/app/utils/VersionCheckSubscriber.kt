package app.utils

import app.callbacks.VersionCheckCallback

/**
 * Compares the fetched online version with "1.6" and reports whether
 * an update is available.
 */
class VersionCheckSubscriber(
    version: String,
    private val callBack: VersionCheckCallback
) : io.reactivex.Observer<String> {

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}


    override fun onNext(onlineVersion: String) {
        val result = onlineVersion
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

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }

    override fun onComplete() {}
}
