/*
 * Reuses the import layout to show only the TV guide step. It hides the status bar and ads and
 * marks the EPG row as updating. It then observes the view model's loading and stream LiveData and
 * launches HandleEpgTask in viewModelScope.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.ui.BaseActivity as BaseEpgActivity
import app.ui.CallbackDispatcher
import app.ui.MultiScreenCallback
import app.utils.applyTheme
import app.viewmodel.coroutines.HandleEpgTask
import com.velbevel.devplayer.viewmodels.ImportViewModel
import com.velbevel.goiptv.R
import kotlinx.coroutines.launch

class ImportEPGActivity : BaseEpgActivity() {

    companion object {
        const val DEFAULT_STATUS = 0
    }

    private val viewModelLazy: Lazy<ImportViewModel> = viewModels()

    private val viewModel: ImportViewModel
        get() = viewModelLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature has to be requested before content is set; here the request comes even
        // before super.onCreate.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        applyTheme(this)
        setContentView(R.layout.activity_import)

        findViewById<TextView>(R.id.tvImportingStreams)?.text = resources.getString(R.string.downloading_tv_guide)
        findViewById<RelativeLayout>(R.id.rl_ads)?.visibility = View.GONE
        findViewById<TextView>(R.id.tvEPGStatus)?.text = getString(R.string.updating)
        val message = "${getString(R.string.now_update)} ${getString(R.string.epg)}. \n${getString(R.string.please_wait)}"
        findViewById<TextView>(R.id.tvImportingStreams)?.text = message

        viewModel.loadingLiveData.observe(this, CallbackDispatcher(this@ImportEPGActivity, 2))
        viewModel.streamsLiveData.observe(this, MultiScreenCallback(this@ImportEPGActivity, 2))

        findViewById<LinearLayout>(R.id.ll_status_bar)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_EPG)?.visibility = View.VISIBLE

        // viewModelScope ties the task to the view model, so recreating the activity does not
        // cancel it. The scope is cancelled only when the view model is cleared.
        viewModel.viewModelScope.launch(block = HandleEpgTask(viewModel))
    }
}
