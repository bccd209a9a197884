/*
 * Gathers file access behind one interface: okio sources and sinks for reading, writing and
 * appending, plus directory creation, existence checks, renaming, removal and length. SYSTEM holds
 * a shared default instance.
 */
package app.disk

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Sink
import okio.Source

/** Access to read and write files on a hierarchical data store. */
interface FileSystem {
  @Throws(FileNotFoundException::class)
  fun openSource(file: File): Source
  @Throws(FileNotFoundException::class)
  fun openSink(file: File): Sink

  @Throws(IOException::class)
  fun createDirectories(dir: File)

  /**
   * Declared separately from openSink so that callers can add to a file rather than write over it.
   */
  @Throws(FileNotFoundException::class)
  fun openAppendSink(file: File): Sink

  fun fileExists(file: File): Boolean

  fun renameFile(from: File, to: File)

  fun removeFile(file: File)

  fun fileLength(file: File): Long

  companion object {
    /** Default implementation. */
    @JvmField val SYSTEM: FileSystem = SystemFileSystem()
  }
}
