/*
 * Holds one nullable Int under the Gson key "integerValue", defaulting to 0, and parcels it with
 * writeValue and readValue.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class IntegerValue(
    @SerializedName("integerValue")
    var integerValue: Int? = 0
) : Parcelable {

    /**
     * Reads back what writeToParcel wrote. The safe cast turns a null or non-Int value into a null
     * integerValue instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(integerValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IntegerValue> {
        override fun createFromParcel(parcel: Parcel): IntegerValue {
            return IntegerValue(parcel)
        }

        override fun newArray(size: Int): Array<IntegerValue?> {
            return arrayOfNulls(size)
        }
    }
}
