/*
 * Observable source that loads one list into a screen, emits once whether that list is non-empty,
 * then completes. Kind 1 fills the external-player screen's appList from the activities that can
 * view video. Any other kind fills the recordings screen's fileList from the recording folder.
 */
package ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.utils.getRecordingDir
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.devplayer.activities.ShowExternalPlayerListActivity
import com.velbevel.ndplayer.models.FileModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/** Kind 0: the recordings folder's files into RecordingActivity.fileList; kind 1: the installed video players into
 * ShowExternalPlayerListActivity.appList. Emits whether any were found. */
class ContentLoader(private val screen: Activity, private val kind: Int) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        if (kind == 1) {
            val activity = screen as ShowExternalPlayerListActivity
            val found = activity.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW).setType("video/*"), 0)
            // An app with several matching activities appears once, because distinctBy keeps the
            // first entry for each package name.
            activity.appList = ArrayList(found.map { it.activityInfo.applicationInfo }.distinctBy { it.packageName })
            emitter.onNext(activity.appList!!.isNotEmpty())
            emitter.onComplete()
            return
        }
        val activity = screen as RecordingActivity
        // For a missing or unreadable folder, listFiles returns null. That becomes an empty list
        // and an emitted false. Subfolders are dropped.
        val files = File(getRecordingDir()).listFiles()?.filter { it.isFile } ?: emptyList()
        activity.fileList = ArrayList(files.map { f ->
            FileModel().apply {
                file = f
                path = f.absolutePath
                name = f.name
                displayName = f.name
                extension = f.extension
                folderName = f.parentFile?.name ?: ""
                size = f.length()
                lastModified = f.lastModified()
                // mimeType holds the file's file: URI string, not a MIME type.
                mimeType = Uri.fromFile(f).toString()
            }
        })
        emitter.onNext(files.isNotEmpty())
        emitter.onComplete()
    }
}
