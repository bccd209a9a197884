/*
 * Shows a one-column list of six delete options and asks for confirmation before any of them runs.
 * Each option is added through DeleteOptionsBuilder with a string resource, a fixed id from 1 to 6
 * and a type tag of "movie", "series" or "live", so each tag appears twice. The adapter receives
 * this activity as its DeleteListener, so a tap on a row comes back to onItemDelete. That method
 * opens a confirmation dialog whose DeleteConfirmListener carries the tapped item.
 */
package com.velbevel.devplayer.activities

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import adapter.DeleteAdapter
import app.ui.BaseClearActivity
import app.ui.CancelClickListener
import ui.DeleteConfirmListener
import app.ui.DeleteOptionsBuilder
import app.ui.LayoutHelper
import app.utils.applyTheme
import app.utils.showConfirmationDialog
import com.velbevel.devplayer.viewmodels.StreamCatViewModel
import com.velbevel.goiptv.R
import app.listeners.DeleteListener
import models.DeleteItem

class ClearActivity : BaseClearActivity(), DeleteListener {

    val viewModel: StreamCatViewModel by viewModels()
    /**
     * Builds a DeleteItem in one expression; the type is passed through setType rather than
     * assigned to a field.
     */
    fun buildItem(id: Int, title: String, type: String) = DeleteItem().apply {
        this.id = id; this.title = title; this.setType(type)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme(this)
        setContentView(R.layout.activity_clear)
        findViewById<TextView>(R.id.tv_title)?.text = getString(R.string.delete)
        findViewById<ImageView>(R.id.ivBack)?.setOnClickListener(CancelClickListener(this, 4))
        findViewById<TextView>(R.id.textDeleteFav)?.text = "${getString(R.string.delete)} ${getString(R.string.favorites)}"
        // A grid with 1 column, so the options stack vertically one per row.
        findViewById<RecyclerView>(R.id.recyclerView)?.let { LayoutHelper.setupGrid(1, false, it) }

        val deleteList = ArrayList<DeleteItem>().apply {
            // Ids 1–3 and 4–6 cover the same three type tags in the same order, so the id, not the
            // tag, is what tells two options with the same tag apart.
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_movie_watch, "getString(R.string.delete_movie_watch)", 1, "movie", this)
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_series_watch, "getString(R.string.delete_series_watch)", 2, "series", this)
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_live_watch, "getString(R.string.delete_live_watch)", 3, "live", this)
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_movie_fav, "getString(R.string.delete_movie_fav)", 4, "movie", this)
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_series_fav, "getString(R.string.delete_series_fav)", 5, "series", this)
            DeleteOptionsBuilder.addOption(this@ClearActivity , R.string.delete_live_fav, "getString(R.string.delete_live_fav)", 6, "live", this)
        }
        // The list is built once in onCreate, and the adapter holds this activity as its delete
        // listener.
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = DeleteAdapter(this, deleteList, this)
    }

    override fun onResume() {
        // Ads are loaded again on every resume, not only on first creation, into the two ad
        // containers from the layout.
        super.onResume(); loadAds(findViewById<RelativeLayout>(R.id.rl_ads), findViewById<RelativeLayout>(R.id.rl_ads2))
    }

    override fun onItemDelete(item: DeleteItem) {
        // The dialog gets an empty title and no extra content, and the chosen item travels inside
        // the listener to the confirm step.
        showConfirmationDialog(this, "", null, DeleteConfirmListener(item, this))
    }
}
