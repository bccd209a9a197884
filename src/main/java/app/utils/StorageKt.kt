@file:JvmName("StorageKt")

package app.utils

import android.content.Context
import android.os.Build
import android.os.Environment
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velbevel.goiptv.R
import java.io.File

/**
 * App-level file storage paths.
 *
 * Files are stored under the public Documents folder (API 30+) or the external
 * storage root (API < 30):
 *
 *   GoIPTV/
 *   ├── BackUp/
 *   └── Recording/
 */

/** Root app folder "GoIPTV", created if missing. */
fun getStorageRoot(): String {
    // From API 30 (R) the root moves to the public Documents folder instead of the storage root.
    val path = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOCUMENTS
        ).path + File.separator + "GoIPTV"
    } else {
        Environment.getExternalStorageDirectory().toString() + File.separator + "GoIPTV"
    }
    val dir = File(path)
    // mkdir creates just one level and its result is ignored, so the path is returned even when
    // creation fails.
    if (!dir.exists()) dir.mkdir()
    return path
}

/**
 * Backup file path for [fileName] inside [getBackupDir], or "backup.dev" when
 * [fileName] is null or empty.
 */
fun getBackupFilePath(fileName: String?): String {
    val dir = getBackupDir()
    // Falls back to "backup.dev" when no name is given, e.g. `<root>/GoIPTV/BackUp/backup.dev`.
    val name = if (fileName.isNullOrEmpty()) "backup.dev" else fileName
    return dir + File.separator + name
}

/** Backup folder inside [getStorageRoot], created if missing. */
fun getBackupDir(): String {
    // Calling this also creates the root folder, because getStorageRoot runs first.
    val path = getStorageRoot() + File.separator + "BackUp"
    val dir = File(path)
    if (!dir.exists()) dir.mkdir()
    return path
}

/** Recording folder inside [getStorageRoot], created if missing. */
fun getRecordingDir(): String {
    val path = getStorageRoot() + File.separator + "Recording"
    val dir = File(path)
    if (!dir.exists()) dir.mkdir()
    return path
}

/**
 * Loads [image] into [requestView] using Glide, resized to 100x100 when
 * [isThumbnail] is set.
 */
fun loadImage(context: Context?, image: String?, requestView: ImageView?, isThumbnail: Boolean = false) {
    try {
        // An empty URL or missing context skips the load entirely and leaves the view's current
        // image in place.
        if (context == null || image.isNullOrEmpty()) return
        if (requestView == null) return
        if (isThumbnail) {
            // The 100x100 override decodes at thumbnail size to save memory; 0.2f first shows a
            // fifth-size preview.
            Glide.with(context).load(image)
                .override(100, 100)
                .thumbnail(0.2f)
                .into(requestView)
        } else {
            Glide.with(context).load(image)
                .thumbnail(0.2f)
                .into(requestView)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Loads the "sorry / no content" GIF into [requestView].
 */
@JvmName("loadSorryImageOn")
fun Context?.loadSorryImage(requestView: ImageView?) = loadSorryImage(this, requestView)

fun loadSorryImage(context: Context?, requestView: ImageView?) {
    if (context == null) return
    if (requestView == null) return
    try {
        // The GIF is taken from a bundled resource, so it needs no network.
        Glide.with(context).asGif()
            .load(R.drawable.sorrygif)
            .into(requestView)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
