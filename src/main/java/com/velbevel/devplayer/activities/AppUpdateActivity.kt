/*
 * Checks whether a newer app version exists. UpdateApi runs on an RxJava IO thread, and its result
 * is delivered on the main thread to VersionCheckSubscriber, which gets the current version 1.6
 * and this activity as its UpdateCallback. onUpdateResult posts an UpdateResultRunnable and hides
 * the progress bar. onCreate first posts a runnable with updateAvailable still false, then starts
 * the check.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import callbacks.UpdateCallback
import com.velbevel.goiptv.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.ui.ActivityClickListener
import app.ui.BackClickListener
import app.ui.BaseActivity
import app.ui.CancelClickListener
import app.ui.ScreenClickListener
import ui.UpdateResultRunnable
import app.utils.FocusHighlightListener
import utils.UpdateApi
import app.utils.VersionCheckSubscriber
import app.utils.applyTheme
import app.utils.getCurrentDateFormatted
import app.utils.getCurrentTimeFormatted

class AppUpdateActivity : BaseActivity(), UpdateCallback {
    var updateAvailable: Boolean = false

    companion object {
        const val INITIAL_VALUE = 0
    }

    /**
     * Shows the progress bar, which is hidden again only in onUpdateResult.
     */
    fun checkForUpdate() {
        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        Observable.fromCallable(UpdateApi)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(VersionCheckSubscriber("1.6", this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_app_update)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.check_update)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(ActivityClickListener(this, 3))
        findViewById<Button>(R.id.btn_negative)?.text = getString(R.string.back)
        findViewById<Button>(R.id.btn_positive)?.text = getString(R.string.check_update)
        findViewById<Button>(R.id.btn_positive)?.setOnClickListener(CancelClickListener(this, 2))
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 4))
        findViewById<Button>(R.id.btn_negative)?.setOnClickListener(ScreenClickListener(this, 2))

        findViewById<Button>(R.id.btn_positive)?.onFocusChangeListener = FocusHighlightListener(findViewById<Button>(R.id.btn_positive),this)
        findViewById<Button>(R.id.btn_negative)?.onFocusChangeListener = FocusHighlightListener(findViewById<Button>(R.id.btn_negative),this)

        // On the main thread, runOnUiThread runs the runnable at once, so the no-update state is
        // applied before checkForUpdate begins.
        runOnUiThread(UpdateResultRunnable(this, updateAvailable, "1.6"))
        checkForUpdate()
    }

    override fun onResume() {
        super.onResume()
        // Time and date are set once per resume and do not tick while the screen stays open.
        findViewById<TextView>(R.id.tv_time)?.text = getCurrentTimeFormatted()
        findViewById<TextView>(R.id.tv_date)?.text = getCurrentDateFormatted()
        loadAds(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }

    /**
     * This arrives on the main thread through observeOn, so the runnable runs immediately, before
     * the progress bar is hidden.
     */
    override fun onUpdateResult(updateAvailable: Boolean, version: String) {
        runOnUiThread(UpdateResultRunnable(this, updateAvailable, version))
        findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
    }
}
