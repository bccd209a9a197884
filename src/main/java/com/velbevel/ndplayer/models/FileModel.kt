/*
 * Holds one media file's details as a mutable record that can pass between Android components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel move the fields in one fixed order, while
 * identity rests on path and folderName alone.
 */
package com.velbevel.ndplayer.models

import android.os.Parcel
import android.os.Parcelable

import java.io.File

class FileModel() : Parcelable {
    var path: String = ""
    var name: String = ""
    var extension: String = ""
    var mimeType: String? = null
    var folderName: String = ""
    var size: Long = 0
    var displayName: String = ""
    var lastModified: Long? = null
    var sizeText: String = ""
    var thumbnail: String? = null
    var file: File? = null
    var id: String = ""
    var type: String? = null
    var duration: Long = 0
    var watchTime: Long = 0

    /**
     * Two models are equal when path and folderName match; other fields such as size or name are
     * ignored. hashCode uses the same two fields, so hash-based collections treat equal models alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other has a null class and fails this test too, so only exact FileModel instances
        // can compare equal.
        if (other?.javaClass != FileModel::class.java) return false

        other as FileModel
        return other.path == path && other.folderName == folderName
    }

    override fun hashCode(): Int {
        return 31 * path.hashCode() + folderName.hashCode()
    }

    /**
     * Fields are written in the order createFromParcel reads them. Adding or moving one field
     * needs the same change on both sides, or every later field is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeString(extension)
        parcel.writeString(mimeType)
        parcel.writeString(folderName)
        parcel.writeLong(size)
        parcel.writeString(displayName)
        parcel.writeString(sizeText)
        // writeValue keeps null apart from a number, which writeLong could not.
        parcel.writeValue(lastModified)
        parcel.writeString(thumbnail)
        // Only the file's path is stored. Reading builds a new File from it, and a null file stays
        // null.
        parcel.writeString(file?.path)
        parcel.writeString(id)
        parcel.writeString(type)
        parcel.writeLong(duration)
        parcel.writeLong(watchTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FileModel> {
        override fun createFromParcel(parcel: Parcel): FileModel {
            return FileModel().apply {
                // toString() fits the nullable read to a non-null property. These fields are
                // written from non-null strings, so a round trip returns the same text.
                path = parcel.readString().toString()
                name = parcel.readString().toString()
                extension = parcel.readString().toString()
                mimeType = parcel.readString()
                folderName = parcel.readString().toString()
                size = parcel.readLong()
                displayName = parcel.readString().toString()
                sizeText = parcel.readString().toString()
                // as? Long turns the null that writeValue stored back into null instead of
                // throwing.
                lastModified = parcel.readValue(Long::class.java.classLoader) as? Long
                thumbnail = parcel.readString()
                file = parcel.readString()?.let { File(it) }
                id = parcel.readString().toString()
                type = parcel.readString()
                duration = parcel.readLong()
                watchTime = parcel.readLong()
            }
        }

        override fun newArray(size: Int): Array<FileModel?> = arrayOfNulls(size)
    }
}
