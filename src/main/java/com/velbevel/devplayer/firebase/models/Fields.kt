/*
 * Holds a set of named values that Gson parses from JSON, each wrapped in StringValue,
 * BooleanValue or IntegerValue. In parcel form, the eight string wrappers come first, each behind
 * a presence flag. The three non-string wrappers follow as self-describing parcelables.
 * writeToParcel and createFromParcel must use exactly the same order, because the parcel stores no
 * field names.
 */
package com.velbevel.devplayer.firebase.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Fields(

	@field:SerializedName("dns")
	var dns: StringValue? = null,

	@field:SerializedName("status")
	var status: StringValue? = null,

	@field:SerializedName("p_name")
	var pName: StringValue? = null,

	@field:SerializedName("pEnd")
	var pEnd: StringValue? = null,

	@field:SerializedName("p3")
	var p3: StringValue? = null,

	@field:SerializedName("mobAdId")
	var mobAdId: StringValue? = null,

	@field:SerializedName("fbAdId")
	var fbAdId: StringValue? = null,

	@field:SerializedName("app_sort")
	var appSort: StringValue? = null,

	@field:SerializedName("isGoogleLol")
	var isGoogleLol: BooleanValue? = null,

	@field:SerializedName("isMediation")
	var isMediation: BooleanValue? = null,

	@field:SerializedName("IsImmediateUpdate")
	var IsImmediateUpdate: IntegerValue? = null
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Each StringValue is preceded by a presence flag: 0 for null, 1 otherwise
		fun writeStringValue(value: StringValue?) {
			if (value == null) {
				parcel.writeInt(0)
			} else {
				parcel.writeInt(1)
				value.writeToParcel(parcel, flags)
			}
		}
		// The order of these calls defines the parcel layout. Adding or moving a field here
		// without the same change in createFromParcel shifts every later read.
		writeStringValue(dns)
		writeStringValue(status)
		writeStringValue(pName)
		writeStringValue(pEnd)
		writeStringValue(p3)
		writeStringValue(mobAdId)
		writeStringValue(fbAdId)
		writeStringValue(appSort)
		// writeParcelable records the class name itself and handles null, so these three need no
		// manual flag.
		parcel.writeParcelable(isGoogleLol, flags)
		parcel.writeParcelable(isMediation, flags)
		parcel.writeParcelable(IsImmediateUpdate, flags)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<Fields> {
		override fun createFromParcel(parcel: Parcel): Fields {
			fun readStringValue(): StringValue? =
				if (parcel.readInt() == 0) null else StringValue.CREATOR.createFromParcel(parcel)
			// Arguments are positional and follow the constructor order, from dns through appSort
			// and then isGoogleLol, isMediation and IsImmediateUpdate.
			return Fields(
				readStringValue(),
				readStringValue(),
				readStringValue(),
				readStringValue(),
				readStringValue(),
				readStringValue(),
				readStringValue(),
				readStringValue(),
				parcel.readParcelable(Fields::class.java.classLoader),
				parcel.readParcelable(Fields::class.java.classLoader),
				parcel.readParcelable(Fields::class.java.classLoader)
			)
		}

		override fun newArray(size: Int): Array<Fields?> {
			return arrayOfNulls(size)
		}
	}
}
