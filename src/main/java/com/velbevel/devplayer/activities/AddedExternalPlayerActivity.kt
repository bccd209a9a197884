package com.velbevel.devplayer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ExternalPlayerAdapter
import com.velbevel.goiptv.R
import app.prefs.ExternalPlayerDatabase
import extensions.goneIf
import extensions.visibleIf
import app.ui.ActivityClickListener
import app.ui.BackClickListener
import app.ui.CancelClickListener
import app.ui.AddedExternalPlayerActivityBase as ExternalPlayerBaseActivity
import app.ui.LayoutHelper
import app.ui.ScreenClickListener
import utils.applyTheme

/**
 * Lists the saved external players, or shows the add-player prompt when none are stored.
 */
class AddedExternalPlayerActivity : ExternalPlayerBaseActivity() {
    lateinit var externalPlayerDataBase: ExternalPlayerDatabase

    fun openShowExternalPlayerList() {
        startActivity(Intent(this, ShowExternalPlayerListActivity::class.java))
    }

    /**
     * The progress bar is hidden in both cases; the add-player row and the list are shown as
     * opposites of each other.
     */
    fun setListVisibility(enable: Boolean) {
        findViewById<View>(R.id.include_progress_bar)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_add_player)?.goneIf(enable)
        findViewById<RecyclerView>(R.id.recyclerView)?.visibleIf(enable)
    }

    fun loadExternalPlayers() {
        // Read fresh on each call, so players added on another screen appear when this screen
        // resumes.
        val playersList = externalPlayerDataBase.getAllExternalPlayers()
        if (playersList.isNotEmpty()) {
            setListVisibility(enable = true)
            findViewById<RecyclerView>(R.id.recyclerView)?.adapter = ExternalPlayerAdapter(
                context = this,
                playersList = playersList,
                activity = this
            )
        } else {
            // An empty store hides the list and shows only the add-player prompt.
            setListVisibility(enable = false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_select_external_player)

        // Both rows start in a fixed state until loadExternalPlayers runs in onResume and picks
        // the real one.
        findViewById<LinearLayout>(R.id.ll_add)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_add_player)?.visibility = View.GONE
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(CancelClickListener(this, 1))
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.external_player)
        findViewById<LinearLayout>(R.id.ll_add)?.setOnClickListener(BackClickListener(this, 2))
        findViewById<LinearLayout>(R.id.ll_add_player)?.setOnClickListener(ScreenClickListener(this, 1))
        findViewById<ImageView>(R.id.iv_add)?.setOnClickListener(ActivityClickListener(this, 2))

        findViewById<RecyclerView>(R.id.recyclerView)?.let { LayoutHelper.setupLayoutManager(1, false, it) }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume rather than once in onCreate, so the list is rebuilt after
        // returning from the add screen.
        loadExternalPlayers()
        loadAds(findViewById(R.id.rl_ads), findViewById(R.id.rl_ads2))
    }
}
