/*
 * Wraps one optional StringValue under the Gson key "dns" and carries it through a Parcel. Each
 * write puts an int flag first (0 when dns is null, 1 when it is set), then the nested
 * StringValue's own data. createFromParcel reads that flag before anything else.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FirebaseDNS(
    @SerializedName("dns")
    var dns: StringValue? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int): Unit = out.run {
        if (dns == null) writeInt(0) else {
            writeInt(1)
            dns?.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FirebaseDNS> = object : Parcelable.Creator<FirebaseDNS> {
            override fun createFromParcel(parcel: Parcel) = parcel.run {
                // A flag of 0 gives a null dns. Any other value hands the rest of the parcel to
                // StringValue's creator.
                FirebaseDNS(if (readInt() == 0) null else StringValue.CREATOR.createFromParcel(
                    parcel
                )
            )
            }

            override fun newArray(size: Int): Array<FirebaseDNS?> = arrayOfNulls(size)
        }
    }
}
