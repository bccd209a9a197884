/*
 * Reuses the import layout to load an M3U playlist. On the first start for a view model it clears
 * the existing tables and launches the file download. In between, it shows the downloading-file
 * text, loads ads and observes categoriesLiveData and apiActionLiveData. The importStarted flag
 * keeps a recreated activity from launching either task again.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.ActionDispatcher
import app.ui.BaseActivity as BaseM3uActivity
import app.ui.LiveDataObserver
import app.utils.applyTheme
import app.viewmodel.coroutines.DownloadM3uFileTask
import app.viewmodel.coroutines.DropAllTablesTask
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch

class ImportM3uActivity : BaseM3uActivity() {

    companion object {
        const val DEFAULT_STATUS = 0
    }

    private val viewModelLazy: Lazy<ImportViewModel> = viewModels()

    private val viewModel: ImportViewModel
        get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and before any content is attached, so the window may extend
        // past the screen decorations.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)

        applyTheme(this)
        setContentView(R.layout.activity_import)

        intent.action
        findViewById<LinearLayout>(R.id.llStatus)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.GONE

        // Tables are dropped before the file download is launched; both run in viewModelScope, and
        // their relative completion order depends on how the tasks suspend. A view model that
        // survived a rotation has started them already.
        val firstStart = !viewModel.importStarted
        // The flag is set before either launch. A recreated activity sharing this view model
        // therefore sees true, launches nothing, and only re-registers its observers.
        viewModel.importStarted = true
        if (firstStart) {
            viewModel.viewModelScope.launch(block = DropAllTablesTask(viewModel))
        }

        findViewById<TextView>(R.id.tvLoading)?.text = getString(R.string.downloading_file)

        loadAds(findViewById<RelativeLayout>(R.id.rl_ads))

        // Observers are registered on every onCreate. The latest LiveData value is redelivered to
        // the new activity once it starts.
        viewModel.categoriesLiveData.observe(this, LiveDataObserver(this@ImportM3uActivity, 4))
        viewModel.apiActionLiveData.observe(this, ActionDispatcher(this@ImportM3uActivity, 1))

        if (firstStart) {
            viewModel.viewModelScope.launch(block = DownloadM3uFileTask(viewModel))
        }
    }
}
