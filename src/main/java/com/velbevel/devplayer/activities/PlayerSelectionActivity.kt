/*
 * Lets the user pick which player handles live, movie, series and catch-up playback, with one
 * spinner for each kind. onCreate wires the header buttons, hides the catch-up row for m3u logins
 * and seeds the player database with MX Player and VLC when they are missing. onResume rebuilds
 * the list from the database each time the screen returns, so players added elsewhere appear. It
 * puts two built-in entries in front, shares one adapter across all four spinners and restores
 * each saved choice by name. Changes go to a separate listener class for each spinner.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import com.velbevel.devplayer.models.ExternalPlayerModelClass
import com.velbevel.goiptv.R
import java.util.ArrayList
import app.prefs.AppSettings
import app.prefs.ExternalPlayerDatabase
import app.ui.ActivityClickListener
import app.ui.BackClickListener
import app.ui.BaseActivity
import ui.CatchupPlayerSelectionListener
import app.ui.MoviePlayerSelectionListener
import app.ui.PlayerSelectionListener
import app.ui.ScreenClickListener
import ui.SeriesPlayerSelectionListener
import app.utils.AppFlags
import app.utils.applyTheme
import app.utils.ViewAnimUtils

class PlayerSelectionActivity : BaseActivity() {

    lateinit var externalPlayerDataBase: ExternalPlayerDatabase
    var playerList = ArrayList<ExternalPlayerModelClass>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_player_selection)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.player_selection)
        findViewById<LinearLayout?>(R.id.ll_add)?.let {
            ViewAnimUtils.setAnimationEnabled(it, AppFlags.animationEnabled)
        }

        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(BackClickListener(this, 10))
        findViewById<LinearLayout?>(R.id.ll_add)?.setOnClickListener(ScreenClickListener(this, 8))
        findViewById<ImageView>(R.id.iv_add)?.setOnClickListener(ActivityClickListener(this, 8))

        // The default applies only when the key is absent; a null preferences object yields null,
        // which fails the m3u test and keeps catch-up visible.
        val loginType = AppSettings.preferences?.getString("login_type", "xtream code api")

        if (loginType == "xtream code m3u") {
            // hide Catch up
            findViewById<LinearLayout?>(R.id.ll_catchup)?.let { ViewAnimUtils.setVisibility(it, false, 1) }
        }

        loadAds(findViewById<RelativeLayout?>(R.id.rl_ads), findViewById<RelativeLayout?>(R.id.rl_ads2))

        // The hasPackage guards keep repeated launches from adding duplicate rows, and because
        // onCreate runs before onResume, the first list shown already holds both.
        if (!externalPlayerDataBase.hasPackage("com.mxtech.videoplayer.ad")) {
            externalPlayerDataBase.addExternalPlayer("Mx Player", "com.mxtech.videoplayer.ad")
        }

        if (!externalPlayerDataBase.hasPackage("org.videolan.vlc")) {
            externalPlayerDataBase.addExternalPlayer("VLC Player", "org.videolan.vlc")
        }
    }

    override fun onResume() {
        super.onResume()

        playerList = externalPlayerDataBase.getAllExternalPlayers()

        if (playerList.isEmpty()) {
            playerList = ArrayList<ExternalPlayerModelClass>()
        }

        // Both inserts use index 0, so the second lands first: database entries [Mx Player, VLC
        // Player] become [Native Player, Default Player, Mx Player, VLC Player].
        playerList.add(0,ExternalPlayerModelClass().apply { appName = "Default Player" })
        playerList.add(0, ExternalPlayerModelClass().apply { appName = "Native Player" })
        // Spinner positions index into this name list, so the saved choices below are matched by
        // display name, not by package.
        val stringList = playerList.map { it.appName }

        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            stringList
        )
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1)

        // One adapter backs all four spinners, so they always offer the same entries in the same
        // order.
        findViewById<Spinner?>(R.id.spinner_live)?.adapter = adapter
        findViewById<Spinner?>(R.id.spinner_movie)?.adapter = adapter
        findViewById<Spinner?>(R.id.spinner_series)?.adapter = adapter
        findViewById<Spinner?>(R.id.spinner_catchUp)?.adapter = adapter

        // Last matching entry wins; the first entry is used when nothing matches
        val livePosition = stringList.indexOfLast { it == AppSettings.livePlayerName }.coerceAtLeast(0)
        // With the list above, a saved movie player of VLC Player gives index 3, while a name no
        // longer in the list gives -1, which coerceAtLeast turns into 0, Native Player.
        val moviePosition = stringList.indexOfLast { it == AppSettings.moviePlayerName }.coerceAtLeast(0)
        val seriesPosition = stringList.indexOfLast { it == AppSettings.seriesPlayerName }.coerceAtLeast(0)
        val catchupPosition = stringList.indexOfLast { it == AppSettings.catchupPlayerName }.coerceAtLeast(0)

        try {
            findViewById<Spinner?>(R.id.spinner_live)?.setSelection(livePosition)
            findViewById<Spinner?>(R.id.spinner_movie)?.setSelection(moviePosition)
            findViewById<Spinner?>(R.id.spinner_series)?.setSelection(seriesPosition)
            findViewById<Spinner?>(R.id.spinner_catchUp)?.setSelection(catchupPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<Spinner?>(R.id.spinner_live)?.onItemSelectedListener =
            PlayerSelectionListener(this)

        findViewById<Spinner?>(R.id.spinner_movie)?.onItemSelectedListener =
            MoviePlayerSelectionListener(this)

        findViewById<Spinner?>(R.id.spinner_series)?.onItemSelectedListener =
            SeriesPlayerSelectionListener(this)

        findViewById<Spinner?>(R.id.spinner_catchUp)?.onItemSelectedListener =
            CatchupPlayerSelectionListener(this)

    }

    companion object {
        const val zero = 0
    }
}
