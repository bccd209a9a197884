/*
 * Implements FileSystem on java.io.File and Okio streams, creating missing parent directories when
 * a file is opened for writing or appending.
 */
package app.disk

import okio.Okio
import okio.Sink
import okio.Source
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/** The device's own files, through java.io.File. */
internal class SystemFileSystem : FileSystem {
  override fun openSource(file: File): Source = Okio.source(file)

  /**
   * A missing parent directory makes the first open fail; the directories are made and the open is
   * tried once more, which throws if it fails again.
   */
  override fun openSink(file: File): Sink = try {
    Okio.sink(file)
  } catch (_: FileNotFoundException) {
    file.parentFile?.mkdirs()
    Okio.sink(file)
  }

  override fun createDirectories(dir: File) {
    if (!dir.isDirectory && !dir.mkdirs()) throw IOException("failed to make directory: $dir")
  }

  override fun openAppendSink(file: File): Sink = try {
    Okio.appendingSink(file)
  } catch (_: FileNotFoundException) {
    file.parentFile?.mkdirs()
    Okio.appendingSink(file)
  }

  override fun fileExists(file: File): Boolean = file.exists()

  override fun renameFile(from: File, to: File) {
    removeFile(to)
    if (!from.renameTo(to)) throw IOException("failed to rename $from to $to")
  }

  override fun removeFile(file: File) {
    // A failed delete is an error only if the file is still there, so removing an absent file
    // succeeds.
    if (!file.delete() && file.exists()) throw IOException("failed to delete $file")
  }

  override fun fileLength(file: File): Long = file.length()
}
