/*
 * Reads local audio or video files from MediaStore into FileModel lists. query runs the provider
 * lookup and skips rows without a path or whose file no longer exists. subscribe keeps only the
 * files directly inside the screen's folder, stores them in its fileList and emits true once, even
 * when the list is empty.
 */
package ui

import android.content.Context
import android.provider.MediaStore
import com.velbevel.ndplayer.activities.DetailActivity
import com.velbevel.ndplayer.models.FileModel
import formatters.FileSizeFormatter
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/** Fills the screen's fileList with the MediaStore files of its type that lie in its folder; emits true once read. */
class FileLoader(private val activity: DetailActivity, private val kind: Int) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        // folderName is the full parent directory with no trailing slash, so /sdcard/Movies/a.mp4
        // matches only a folderPath of /sdcard/Movies/. Files in subfolders do not match.
        activity.fileList = ArrayList(query(activity, activity.type).filter { it.folderName + "/" == activity.folderPath })
        emitter.onNext(true)
        emitter.onComplete()
    }

    companion object {
        /** The existing files of [type] ("type_audio", else video) that MediaStore lists; mimeType holds the path, as its users read it. */
        fun query(context: Context, type: String): List<FileModel> {
            val uri = if (type == "type_audio") MediaStore.Audio.Media.EXTERNAL_CONTENT_URI else MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            // The reads below depend on these positions: 0 id, 1 path, 2 display name, 3 size, 4
            // modified time, 5 duration.
            val columns = arrayOf(
                MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.Video.VideoColumns.DURATION
            )
            val list = ArrayList<FileModel>()
            // use closes the cursor. With no selection or sort order, rows come in the provider's
            // order, and a null cursor yields an empty list.
            context.contentResolver.query(uri, columns, null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    val f = File(c.getString(1) ?: continue)
                    if (!f.isFile) continue
                    list.add(FileModel().apply {
                        id = c.getLong(0).toString()
                        file = f
                        path = f.path
                        mimeType = f.path
                        thumbnail = f.path
                        name = c.getString(2) ?: f.name
                        displayName = name
                        extension = f.extension
                        folderName = f.parent ?: ""
                        size = c.getLong(3)
                        sizeText = FileSizeFormatter.format(size.toFloat())
                        // DATE_MODIFIED counts seconds, so it is scaled to milliseconds.
                        lastModified = c.getLong(4) * 1000
                        duration = c.getLong(5)
                        this.type = type
                    })
                }
            }
            return list
        }
    }
}
