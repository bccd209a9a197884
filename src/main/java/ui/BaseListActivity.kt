/*
 * Base for list screens, whose helpers show the shared progress dialog over this screen and
 * dismiss it again.
 */
package ui

import app.ui.MultiUserActivityBase
import app.utils.ProgressDialog

abstract class BaseListActivity : MultiUserActivityBase() {
    fun loadingObservable() = ProgressDialog.showProgress(this)

    fun hideLoadingObservable() = ProgressDialog.dismissProgress()
}
