/*
 * Feeds a RecyclerView with media folders, showing each folder's path and media count, and
 * highlights the last played folder in the accent colour. Construction reads the sort and
 * last-played preferences and sorts the list in place. The layout for each row comes from a
 * preference read through getItemViewType. Clicks and long clicks go to listener objects built on
 * each bind, and setTextInBackground hands a query to a task on a new thread.
 */
package app.localmedia.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.emoji2.text.FolderFilterTask
import androidx.recyclerview.widget.RecyclerView

import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FolderModel

import adapter.FolderClickListener
import adapter.FolderDateComparator
import adapter.FolderLongClickListener
import adapter.FolderNameComparator

import prefs.AppPrefs

import app.compat.ColorUtils

import androidx.core.content.res.ResourcesCompat

class FolderAdapter(
    val context: Context,
    var folders: ArrayList<FolderModel>?,
    type: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Refers to the list object folders held at construction rather than a copy, so the init sort
     * below reorders it as well.
     */
    val allFolders = folders
    var pendingFolders: ArrayList<FolderModel>? = null
    var selectedPosition: Int = 0
    var lastSelectedPosition: Int = 0
    var lastUpdateTime: Long = 0L
    var lastPlayedFolder: String? = null

    init {
        val viewType = AppPrefs.prefs?.getInt("foldersort", 0) ?: 0
        // type is compared ignoring case, so "type_video" in any letter case picks the video key
        // and every other value reads the audio key; a null result becomes an empty string.
        val isPlaying = if (type.equals("type_video", true)) {
            AppPrefs.prefs?.getString("lastplayvideofolder", "")
        } else {
            AppPrefs.prefs?.getString("lastplayaudiofolder", "")
        }

        lastPlayedFolder = isPlaying ?: ""

        // 1 sorts by name and 2 by date; any other value keeps the given order, and a null list is
        // left alone.
        when (viewType) {
            1 -> folders?.let {
                it.sortWith(FolderNameComparator)
            }
            2 -> folders?.let {
                it.sortWith(FolderDateComparator)
            }
        }
    }

    inner class FolderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val folderName: TextView = itemView.findViewById(R.id.tv_folder_name)
        val itemCount: TextView = itemView.findViewById(R.id.tv_total_item)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
    }

    /**
     * A null list counts as zero rows, so the non-null assertion in onBindViewHolder is not
     * reached in that case.
     */
    override fun getItemCount(): Int = folders?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // Read from preferences on every call and the same for all positions; onCreateViewHolder
        // inflates the grid layout for 1 and the list layout for any other value.
        return AppPrefs.prefs?.getInt("folderviewtype", 0) ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val player = holder as FolderViewHolder
        val item = folders!![position]

        player.folderName.text = item.path
        // Example: a videoCount of 12 shows "12 " followed by the media_file string.
        player.itemCount.text =
            "${item.videoCount} ${context.getString(R.string.media_file)}"

        val isPlaying = lastPlayedFolder
        // The last-played value must equal the folder path exactly, with case counted, for the
        // accent colour to apply.
        if (isPlaying != null && isPlaying == item.path){
            player.folderName.setTypeface(
                ResourcesCompat.getFont(context, R.font.montserrat_medium)
            )
            player.folderName.setTextColor(
                ColorUtils.getColor(
                    context,
                    R.color.colorAccent
                )
            )
        }else{
            player.folderName.setTextColor(
                ColorUtils.getColor(
                    context,
                    R.color.colorWhite
                )
            )
        }

        // Listener objects are created on every bind with the current item, so a reused holder
        // does not act on an item it showed earlier.
        player.outerLayout.setOnClickListener(
            FolderClickListener(this, item, 11)
        )

        player.outerLayout.setOnLongClickListener(
            FolderLongClickListener(this, item, 1)
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 1) {
            LayoutInflater.from(context)
                .inflate(R.layout.folder_adapter_grid_view, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.folder_adapter, parent, false)
        }
        return FolderViewHolder(view)
    }

    /**
     * Each call starts a separate thread running FolderFilterTask with this adapter, the text and
     * the layout. Nothing here keeps, joins or cancels that thread, so overlapping calls run at
     * the same time.
     */
    fun setTextInBackground(text: String, ll_folder: LinearLayout) {
        val backgroundThread = Thread(
            FolderFilterTask(this, text, ll_folder, 3))
        backgroundThread.start()
    }
}
