/*
 * Top-level response holding a single "fields" object, which is typed as FirebaseDNS and not
 * Fields. In parcel form, an int presence flag is followed by the FirebaseDNS payload only when
 * the value is non-null.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class FirePanelResponse(

	@field:SerializedName("fields")
	var fields: FirebaseDNS? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Presence flag: 0 for null, 1 followed by the value
		val value = fields
		// A null value takes up exactly one int, 0, in the parcel.
		if (value == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			value.writeToParcel(parcel, flags)
		}
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<FirePanelResponse> {
		override fun createFromParcel(parcel: Parcel): FirePanelResponse {
			return FirePanelResponse(
				if (parcel.readInt() == 0) null else FirebaseDNS.CREATOR.createFromParcel(parcel)
			)
		}

		override fun newArray(size: Int): Array<FirePanelResponse?> {
			return arrayOfNulls(size)
		}
	}
}
