package app.utils

import app.callbacks.VersionCheckCallback

/**
 * Compares the fetched online version with "1.6" and reports whether
 * an update is available.
 */
class VersionCheckSubscriber(
    version: String,
    private val callBack: VersionCheckCallback
) : pa.b_2<String> {

    override fun a(d: ra.b_2) {}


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
