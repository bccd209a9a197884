/*
 * Records an HTTP stream to a file for a bounded time, run as a Callable. It connects, checks for
 * HTTP 200, chooses the folder and file name, then copies bytes until the stream ends, the time
 * runs out or a stop is requested. Progress and failure are signalled through RecordingNotifier
 * flags and the "recording_status" preference.
 */
package app.utils

import android.os.Environment
import android.util.Log
import app.prefs.AppSettings
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

/**
 * The Ref holders let the caller see the folder and file name that were finally chosen, and reach
 * the open FileOutputStream.
 */
class RecordingTask(
    private val downloadUrl: String,
    private val outputPath: Ref.ObjectRef<String?>,
    private val fileName: Ref.ObjectRef<String?>,
    private val outputFile: Ref.ObjectRef<FileOutputStream?>,
    private val durationMillis: Long
) : Callable<Boolean> {

    override fun call(): Boolean {
        return try {

            val url = URL(downloadUrl)
            val httpURLConnection = url.openConnection() as HttpURLConnection
            httpURLConnection.requestMethod = "GET"
            httpURLConnection.useCaches = false
            httpURLConnection.connect()

            if (httpURLConnection.responseCode == HttpURLConnection.HTTP_OK) {

                // An empty path falls back to a "Recording" folder in external storage, and the
                // chosen path is written back to the caller's holder.
                if (outputPath.element.isNullOrEmpty()) {
                    val folder = File(Environment.getExternalStorageDirectory(), "Recording")
                    if (!folder.exists()) folder.mkdirs()
                    outputPath.element = folder.absolutePath
                }

                var file = File(outputPath.element + "/" + fileName.element)
                // A name clash while the previous recording is not completed gets a yyyyMMddHHmmss
                // stamp and an underscore as a prefix. Once completed is true, the existing file
                // is kept and later bytes are appended to it, because the stream is opened in
                // append mode.
                if (file.exists() && !RecordingNotifier.completed) {
                    val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    val currentTime = sdf.format(Date())
                    fileName.element = "${currentTime}_" + fileName.element
                    file = File("${outputPath.element}/${fileName.element}")
                }

                // Stream copy to disk with a hard duration limit
                outputFile.element = FileOutputStream("${outputPath.element}/${fileName.element}", true)
                val bos = BufferedOutputStream(outputFile.element)
                val bis = BufferedInputStream(httpURLConnection.inputStream)
                val buffer = ByteArray(1024)
                var read: Int
                
                val startTime = System.currentTimeMillis()
                // For example, a durationMillis of 60000 ends the copy about 60 s after this
                // point. The read runs before the time check, so the chunk read when the limit
                // passes is dropped unwritten.
                val hardLimitEndTime = startTime + durationMillis
                
                // Set before any bytes arrive, so it marks that the copy has started.
                RecordingNotifier.finished = true

                // Copy until the stream ends, the time limit is hit or a stop is requested
                while (bis.read(buffer).also { read = it } != -1 && 
                       System.currentTimeMillis() < hardLimitEndTime && 
                       !RecordingNotifier.isStopRequested) {
                    // Reset on every chunk written, so the tick counter only grows while no data
                    // is arriving.
                    RecordingNotifier.elapsedTicks[0] = 0
                    RecordingNotifier.completed = false
                    bos.write(buffer, 0, read)
                }

                bos.close()
                bis.close()
            } else {
                val code = httpURLConnection.responseCode
                val msg = httpURLConnection.responseMessage
                Log.e("Recording", "Server returned HTTP $code $msg")
                AppSettings.editor?.putBoolean("recording_status", true)
                AppSettings.editor?.apply()
                return false
            }
            // Returns true whether the loop ended at end of stream, at the time limit or on a stop
            // request.
            true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including a failed connect, marks the recording completed and not
            // finished, and sets the same status preference as a non-200 reply.
            RecordingNotifier.completed = true
            RecordingNotifier.finished = false
            AppSettings.editor?.putBoolean("recording_status", true)
            AppSettings.editor?.apply()
            false
        }
    }
}
