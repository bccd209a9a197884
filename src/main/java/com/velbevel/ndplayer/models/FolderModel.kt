/*
 * Holds one folder's path, names, video count and thumbnail as a Parcelable, so it can pass
 * between Android components. CREATOR rebuilds it through the parcel constructor.
 */
package com.velbevel.ndplayer.models

import android.os.Parcel
import android.os.Parcelable

class FolderModel() : Parcelable {
    var path: String = ""
    var name: String = ""
    var videoCount: Int = 0
    var thumbnail: String = ""
    var displayName: String = ""

    /**
     * Reads the fields in the exact order writeToParcel writes them, so both must change together
     * whenever a field is added or moved.
     */
    constructor(parcel: Parcel) : this() {
        path = parcel.readString().toString()
        name = parcel.readString().toString()
        videoCount = parcel.readInt()
        thumbnail = parcel.readString().toString()
        displayName = parcel.readString().toString()
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        parcel.writeInt(videoCount)
        parcel.writeString(thumbnail)
        parcel.writeString(displayName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FolderModel> {
        override fun createFromParcel(parcel: Parcel): FolderModel {
            return FolderModel(parcel)
        }

        override fun newArray(size: Int): Array<FolderModel?> {
            return arrayOfNulls(size)
        }
    }

}
