/*
 * Pairs an app label with its package name and parcels both as strings, in that order.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ExternalPlayerModelClass(
    var appName: String = "",
    var packageName: String = ""
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appName)
        out.writeString(packageName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExternalPlayerModelClass> {
        /**
         * Reads the two strings in write order; since writeToParcel never writes null, the !!
         * checks throw only for a parcel not produced by it.
         */
        override fun createFromParcel(parcel: Parcel): ExternalPlayerModelClass =
            ExternalPlayerModelClass(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<ExternalPlayerModelClass?> = arrayOfNulls(size)
    }
}
