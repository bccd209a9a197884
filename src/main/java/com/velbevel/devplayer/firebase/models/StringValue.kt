/*
 * Holds one nullable String under the Gson key "stringValue" and parcels it as a single string.
 * writeString and readString carry null through, so no presence flag is needed here, while
 * FirebaseDNS adds one before nesting this class.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StringValue(
    @SerializedName("stringValue")
    var stringValue: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeString(stringValue)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StringValue> = object : Parcelable.Creator<StringValue> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                StringValue(readString())
            }

            override fun newArray(size: Int): Array<StringValue?> = arrayOfNulls(size)
        }
    }
}
