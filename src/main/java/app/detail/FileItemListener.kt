/*
 * Turns a tap on a file row into an options dialog and carries out the option the user picks.
 * onFileClick passes the tapped model, its position and a FileActionListener to SortDialog.show.
 * The dialog then calls back into that listener, which opens, shares or confirms deletion through
 * the same activity.
 */
package app.detail

import app.localmedia.adapters.FileAdapter
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import callbacks.FileOptionCallback
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import helpers.SortDialog

class FileItemListener(private val activity: DetailActivity) : FileAdapter.OnFileClickListener {

    override fun onFileClick(
        data: FileModel, position: Int
    ) {
        SortDialog.show(
            activity, data, position, FileActionListener(activity)
        )

    }

    private class FileActionListener(private val activity: DetailActivity) : FileOptionCallback {

        override fun onIgnore(model: FileModel) {

        }

        override fun openFile(model: FileModel) {
            SortDialog.openFile(activity, model)
        }

        override fun shareFile(model: FileModel) {
            val context: Context = activity
            try {
                // Only the type "type_audio" counts as audio. Every other value is shared as
                // video.
                val audio = model.type == "type_audio"
                // Appends model.id as a row id to the audio or video media store collection, so id
                // 42 yields that collection's URI ending in "/42".
                val uri = ContentUris.withAppendedId(if (audio) MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI, model.id.toLong())
                val intent = Intent("android.intent.action.SEND")
                intent.type = if (audio) "audio/*" else "video/*"
                intent.putExtra("android.intent.extra.STREAM", uri)
                context.startActivity(Intent.createChooser(intent, "Share Video File"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun confirmDelete(model: FileModel, position: Int) {
            SortDialog.confirmDelete(
                activity, DeleteFileAction(model.mimeType ?: "", activity, position)
            )
        }
    }
}
