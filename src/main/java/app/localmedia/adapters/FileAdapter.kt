/*
 * Feeds a RecyclerView with local media files, one row per FileModel, and supports text filtering
 * over them. At construction it snapshots the incoming list into allFiles, then sorts files in
 * place by a saved preference. Filtering always searches allFiles and hands the result to
 * replaceFiles, which diffs it against files and copies it into that same list object. Binding
 * reads each row's file for name, byte length, cover art or thumbnail and duration, and highlights
 * the row whose id matches the last played id for this adapter's type. The grid or list layout is
 * fixed once, when the adapter is created.
 */
package app.localmedia.adapters

import android.content.Context
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.utils.loadImage
import app.utils.RecordingNotifier

import com.velbevel.goiptv.R
import com.velbevel.ndplayer.models.FileModel

import diff.FileDiffCallback

import java.io.File
import java.util.Locale

import adapter.FileClickListener
import adapter.FileDateComparator
import adapter.NameComparator

import prefs.AppPrefs

import formatters.FileSizeFormatter

import app.compat.ColorUtils

import androidx.core.content.res.ResourcesCompat

class FileAdapter(
    val context: Context,
    var files: ArrayList<FileModel>,
    val type: String,
    val listener: OnFileClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Filled before the init sort runs, so it keeps the order the caller passed in; an empty
     * filter query therefore restores that order, not the sorted one.
     */
    val allFiles = ArrayList<FileModel>()
    var lastClickTime: Long = 0
    /**
     * Read once here; changing the preference later has no effect on this adapter, only on one
     * built afterwards.
     */
    var isGridView = AppPrefs.prefs?.getBoolean("videodetailviewtype", false) ?: false
    /**
     * "type_audio" reads the audio key and any other type the video key; a missing prefs object or
     * value gives an empty string.
     */
    val lastPlayedId = if (type == "type_audio") {
        AppPrefs.prefs?.getString("lastplayaudioid", "") ?: ""
    } else {
        AppPrefs.prefs?.getString("lastplayvideoid", "") ?: ""
    }

    init {
        allFiles.addAll(files)
        val viewType = AppPrefs.prefs?.getInt("videodetailsort", 0) ?: 0

        // 1 sorts by name and 2 by date; any other value, including the default 0, keeps the
        // caller's order. Sorting is in place, so the caller's list object is reordered too.
        when (viewType) {
            1 -> files.sortWith(NameComparator.FILE_NAME)
            2 -> files.sortWith(FileDateComparator)
        }
    }

    inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = itemView.findViewById(R.id.iv_video_image)
        val nameText: TextView = itemView.findViewById(R.id.tv_name)
        val sizeText: TextView = itemView.findViewById(R.id.tv_size)
        val outerLayout: LinearLayout = itemView.findViewById(R.id.ll_outer)
        val durationText: TextView = itemView.findViewById(R.id.tv_duration)
    }

    override fun getItemCount(): Int = files.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val player = holder as FileViewHolder
        val file = files[position]
        player.nameText.text = file.file?.name ?: ""
        // Reset on every bind because holders are reused; it becomes visible again only when the
        // file has a positive duration.
        player.durationText.visibility = View.GONE
        // Both branches below set font and colour, so a recycled holder never keeps the highlight
        // of a row it showed before.
        val isPlaying = lastPlayedId
        // Highlight match ignores case.
        if (isPlaying.equals(file.id, true)) {

            player.nameText.setTypeface(
                ResourcesCompat.getFont(context, R.font.montserrat_semi_bold)
            )
            player.nameText.setTextColor(
                ColorUtils.getColor(
                    context,
                    R.color.colorAccent
                )
            )
        } else {
            player.nameText.setTypeface(ResourcesCompat.getFont(context, R.font.montserrat_medium))
            player.nameText.setTextColor(
                ColorUtils.getColor(
                    context,
                    R.color.colorWhite
                )
            )
        }

        var lengthInMBText = ""
        var lengthInMB = 0F

        try {
            // File.length() gives bytes; a null file or a thrown exception leaves 0, and that zero
            // is still passed to the formatter.
            lengthInMB = file.file?.length()?.toFloat() ?: 0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
        lengthInMBText = FileSizeFormatter.format(lengthInMB)
        player.sizeText.text = lengthInMBText

        val mediaPath = file.mimeType
        // Cleared first so a recycled holder does not keep the previous row's picture when no new
        // one is set.
        player.thumbnail.setImageDrawable(null)
        // The mimeType field is what is used as the media path here; a null or empty value leaves
        // the thumbnail blank.
        if (!mediaPath.isNullOrEmpty()) {
            if (type == "type_audio"){
                try {
                    if (File(mediaPath).exists()) {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(mediaPath)

                        val coverBytes = retriever.embeddedPicture
                        if (coverBytes != null) {
                            // This first decode only fills the dimensions into options and does
                            // not allocate a bitmap.
                            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                            BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.size, options)
                            val h = options.outHeight
                            val w = options.outWidth
                            // Downscale the embedded cover art to roughly 200px
                            var inSampleSize = 1
                            if (h > 200 || w > 200) {
                                val halfHeight = h / 2
                                val halfWidth = w / 2
                                // The sample size doubles while both halved sides, divided by it,
                                // still exceed 200. Example: a 1000x800 cover gives halves 500 and
                                // 400; at 1 both exceed 200 so it becomes 2, then 400/2 is 200,
                                // not above 200, so it stops at 2 and decodes to about 500x400.
                                while (halfHeight / inSampleSize > 200 && halfWidth / inSampleSize > 200) {
                                    inSampleSize *= 2
                                }
                            }
                            options.inSampleSize = inSampleSize
                            options.inJustDecodeBounds = false
                            // The second decode applies the computed sample size; BitmapFactory
                            // returns null for data it cannot decode, which leaves the view
                            // cleared.
                            val bitmap = BitmapFactory.decodeByteArray(
                                coverBytes, 0, coverBytes.size, options
                            )
                            player.thumbnail.setImageBitmap(bitmap)
                        }
                        retriever.release()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Non-audio types hand the path and the target view to loadImage.
                loadImage(context, mediaPath, player.thumbnail)
            }
        }

        // duration is the length in ms; a file with none keeps the view hidden.
        if (file.duration > 0) {
            // Example: a duration of 125000 becomes 125 before it is passed to formatTime.
            player.durationText.text = RecordingNotifier.formatTime(file.duration / 1000)
            player.durationText.visibility = View.VISIBLE
        }

        // New listeners are built on each bind with the row's current file, so a reused holder
        // does not act on an item it showed earlier.
        player.outerLayout.setOnClickListener(
            FileClickListener(
                this,
                file,
                4
            )
        )
        // The long-click listener receives the size text computed above and the position as it was
        // at bind time.
        player.outerLayout.setOnLongClickListener(
            FileLongClickListener(
                file,
                lengthInMBText,
                this,
                position
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only isGridView decides the layout; getItemViewType is not overridden, so every row
        // shares one view type.
        val view = if (isGridView) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_detail_adapter_grid_view, parent, false)
        } else {
            LayoutInflater.from(context).inflate(R.layout.item_detail_adapter, parent, false)
        }
        return FileViewHolder(view)
    }

    override fun getFilter(): Filter {
        return FileFilter()
    }

    inner class FileFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence): FilterResults? {
            val charString = charSequence.toString()
            // An empty query returns the allFiles list itself, which replaceFiles then copies into
            // files.
            val filtered: ArrayList<FileModel> = if (charString.isEmpty()) {
                allFiles
            } else {
                val newRecords = ArrayList<FileModel>()
                if (allFiles.isNotEmpty()) {
                    for (record in allFiles) {
                        // A null path becomes an empty string, so that record cannot match a
                        // non-empty query.
                        val path = record.path ?: ""
                        val title = record.path ?: ""

                        // Lowercasing both sides in the default locale makes the match
                        // case-insensitive; for example, the query "Cam" matches
                        // "/DCIM/camera.mp4".
                        if (path.lowercase(Locale.getDefault())
                                .contains(charString.lowercase(Locale.getDefault()), ignoreCase = false) ||
                            title.contains(charSequence, ignoreCase = false)
                        ) {
                            newRecords.add(record)
                        }
                    }
                }
                newRecords
            }

            return FilterResults().apply { values = filtered }
        }

        override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
            try {
                @Suppress("UNCHECKED_CAST")
                val filteredList = results.values as ArrayList<FileModel>
                // An empty result is swapped for a fresh empty list; any exception, such as a
                // failed cast, is printed and leaves the rows as they were.
                replaceFiles(if (filteredList.isEmpty()) arrayListOf() else filteredList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * files keeps its object identity: after the diff is dispatched, its contents are cleared and
     * refilled from newList. Because files and allFiles are different list objects, clearing files
     * here never empties the snapshot the filter searches.
     */
    fun replaceFiles(newList: ArrayList<FileModel>) {
        val oldList = files
        val diffCallback = FileDiffCallback(newList, oldList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        diffResult.dispatchUpdatesTo(this)

        oldList.clear()
        oldList.addAll(newList)
    }

    /**
     * Callback type the constructor requires, receiving a file and its position.
     */
    interface OnFileClickListener {
        fun onFileClick(file: FileModel, position: Int)
    }
}
