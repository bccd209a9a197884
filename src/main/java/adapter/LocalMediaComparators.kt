package adapter

import com.velbevel.ndplayer.models.FileModel
import com.velbevel.ndplayer.models.FolderModel
import java.io.File

/** Newest file first. */
object FileDateComparator : Comparator<FileModel> {
    /**
     * A null date counts as 0, so it sorts last.
     */
    override fun compare(lhs: FileModel, rhs: FileModel) = (rhs.lastModified ?: 0L).compareTo(lhs.lastModified ?: 0L)
}

/** Folders by path, case-insensitive, ascending (as NameComparator.FILE_NAME orders files). */
object FolderNameComparator : Comparator<FolderModel> {
    override fun compare(lhs: FolderModel, rhs: FolderModel) = lhs.path.compareTo(rhs.path, true)
}

/** Most recently changed folder first. */
object FolderDateComparator : Comparator<FolderModel> {
    /**
     * Reads each folder's time from disk on every comparison. A missing folder reads as 0 and
     * sorts last.
     */
    override fun compare(lhs: FolderModel, rhs: FolderModel) = File(rhs.path).lastModified().compareTo(File(lhs.path).lastModified())
}
