/*
 * Holds one guide entry decoded from JSON by Gson and makes it Parcelable so it can be passed
 * between Android components. The first eleven properties are filled from the named JSON keys,
 * while the last five have no key mapping. The secondary constructor and writeToParcel must handle
 * the same sixteen values in the same order, so adding or moving a property means changing both.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EpgListing(
    @SerializedName("id")
    var id: String? = null,

    @SerializedName("epg_id")
    var epgId: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("lang")
    var lang: String? = null,

    @SerializedName("start")
    var start: String? = null,

    @SerializedName("end")
    var end: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("channel_id")
    var channelId: String? = null,

    @SerializedName("start_timestamp")
    var startTimestamp: String? = null,

    @SerializedName("stop_timestamp")
    var stopTimestamp: String? = null,

    @SerializedName("has_archive")
    var hasArchive: Int? = null,

    var isExternalEpg: Boolean = false,
    var externalStartTimeStamp: Long = 0,
    var externalStopTimeStamp: Long = 0,
    var startT: String? = null,
    var endT: String? = null
) : Parcelable {

    /**
     * Reads in exactly the order writeToParcel writes; readValue gives null when null was written,
     * and the as? cast also yields null for any non-Int value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(epgId)
        parcel.writeString(title)
        parcel.writeString(lang)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(description)
        parcel.writeString(channelId)
        parcel.writeString(startTimestamp)
        parcel.writeString(stopTimestamp)
        parcel.writeValue(hasArchive)
        // The Boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as true.
        parcel.writeByte(if (isExternalEpg) 1 else 0)
        parcel.writeLong(externalStartTimeStamp)
        parcel.writeLong(externalStopTimeStamp)
        parcel.writeString(startT)
        parcel.writeString(endT)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EpgListing> {
        override fun createFromParcel(parcel: Parcel): EpgListing = EpgListing(parcel)
        override fun newArray(size: Int): Array<EpgListing?> = arrayOfNulls(size)
    }
}
