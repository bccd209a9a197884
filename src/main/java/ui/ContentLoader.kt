package ui

import android.net.Uri
import app.utils.getRecordingDir
import com.velbevel.devplayer.activities.RecordingActivity
import com.velbevel.ndplayer.models.FileModel
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/** Lists the files of the recordings folder into the screen's fileList; emits whether any exist. */
class ContentLoader(private val activity: RecordingActivity, private val kind: Int) : ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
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
                mimeType = Uri.fromFile(f).toString()
            }
        })
        emitter.onNext(files.isNotEmpty())
        emitter.onComplete()
    }
}
