package app.ui

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView

/** Shows the terms page's loading progress in the screen's title bar progress. */
class TermsWebChromeClient(private val activity: Activity) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // newProgress runs 0 to 100 and window progress 0 to 10000, so 50 becomes 5000.
        activity.setProgress(newProgress * 100)
    }
}
