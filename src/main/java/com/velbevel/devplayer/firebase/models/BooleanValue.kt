/*
 * Wraps one Boolean under the JSON key "booleanValue" for Gson. It is Parcelable so it can be
 * passed in Bundles. Its parcel form is a single byte.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BooleanValue(

	@field:SerializedName("booleanValue")
	var booleanValue: Boolean = false
) : Parcelable {
	/**
	 * Any nonzero byte reads back as true, which matches the 1 written for true.
	 */
	constructor(parcel: Parcel) : this(parcel.readByte() != 0.toByte()) {
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeByte(if (booleanValue) 1 else 0)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BooleanValue> {
		override fun createFromParcel(parcel: Parcel): BooleanValue {
			return BooleanValue(parcel)
		}

		override fun newArray(size: Int): Array<BooleanValue?> {
			return arrayOfNulls(size)
		}
	}
}
