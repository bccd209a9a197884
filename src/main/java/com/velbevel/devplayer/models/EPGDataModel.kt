/*
 * Immutable guide entry holding the names and time strings of the current and next program plus an
 * integer progress value. It is parceled as four strings followed by one int, and the creator
 * reads them back in that order.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

data class EPGDataModel (
    val currentProgramName: String,
    val nextProgramName: String,
    val currentProgramTime: String,
    val nextProgramTime: String,
    val progressPercentage: Int
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(currentProgramName)
        writeString(nextProgramName)
        writeString(currentProgramTime)
        writeString(nextProgramTime)
        // Written as given; nothing in this class limits it to 0..100.
        writeInt(progressPercentage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EPGDataModel> = object : Parcelable.Creator<EPGDataModel> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // The properties are non-null, so each readString result is asserted with !!. A
                // null string in the parcel throws NullPointerException instead of building a
                // model.
                EPGDataModel(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readInt()
                )
            }

            override fun newArray(size: Int): Array<EPGDataModel?> = arrayOfNulls(size)
        }
    }
}
