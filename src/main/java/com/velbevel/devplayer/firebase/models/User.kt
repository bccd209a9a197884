/*
 * Wraps an optional Fields object under the Gson key "fields" and uses the same flag-then-payload
 * scheme as FirebaseDNS. An int 0 stands for null; otherwise a 1 is followed by whatever
 * Fields.writeToParcel writes.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("fields")
    var fields: Fields? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int): Unit = out.run {
        if (fields == null) writeInt(0) else {
            writeInt(1)
            fields?.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<User> = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // Relies on Fields.CREATOR consuming exactly the data Fields.writeToParcel
                // produced. A mismatch would misalign anything read from the parcel after this
                // object.
                User(if (readInt() == 0) null else Fields.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }
}
