/*
 * Pairs an optional StreamDataModel with an optional CategoryModel and parcels both as nested
 * Parcelables, stream data first.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable

class CategoryStreamModel() : Parcelable {
    var streamData: StreamDataModel? = null
    var category: CategoryModel? = null

    /**
     * Must read in the same order writeToParcel writes. Each readParcelable gets that class's
     * loader so the nested creator can be found. A null written by writeParcelable reads back as
     * null.
     */
    constructor(parcel: Parcel) : this() {
        streamData = parcel.readParcelable(StreamDataModel::class.java.classLoader)
        category = parcel.readParcelable(CategoryModel::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(streamData, flags)
        parcel.writeParcelable(category, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CategoryStreamModel> {
        override fun createFromParcel(parcel: Parcel): CategoryStreamModel {
            return CategoryStreamModel(parcel)
        }

        override fun newArray(size: Int): Array<CategoryStreamModel?> {
            return arrayOfNulls(size)
        }
    }

}
