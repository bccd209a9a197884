/*
 * Parcelable Gson model of one named entry; p1, p2 and p3 are read from and written to the JSON
 * keys username, password and url.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MultiUserDBModel : Parcelable {
    var name: String = ""
    @SerializedName("username") var p1: String = ""
    @SerializedName("password") var p2: String = ""
    @SerializedName("url") var p3: String = ""
    var type: String? = null
    var userid: String? = null

    /**
     * The write order must match createFromParcel exactly, since a Parcel holds no field names.
     */
    override fun writeToParcel(p: Parcel, flags: Int) {
        p.writeString(name)
        p.writeString(p1)
        p.writeString(p2)
        p.writeString(p3)
        p.writeString(type)
        p.writeString(userid)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MultiUserDBModel> {
        override fun createFromParcel(p: Parcel): MultiUserDBModel = MultiUserDBModel().apply {
            // Null strings come back as empty, keeping the four non-null fields non-null, while
            // type and userid keep null.
            name = p.readString() ?: ""
            p1 = p.readString() ?: ""
            p2 = p.readString() ?: ""
            p3 = p.readString() ?: ""
            type = p.readString()
            userid = p.readString()
        }

        override fun newArray(size: Int): Array<MultiUserDBModel?> = arrayOfNulls(size)
    }
}
