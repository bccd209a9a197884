/*
 * Describes one category with Gson-mapped id, name, type and userid, plus active, order and an
 * extra string, and parcels all seven fields. writeToParcel and createFromParcel must keep the
 * same order: three strings, a byte, two strings, then an int.
 */
package com.velbevel.devplayer.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CategoryModel : Parcelable {

    @SerializedName("category_id")
    @JvmField var category_id: String? = null

    @SerializedName("category_name")
    @JvmField var category_name: String? = null

    @SerializedName("category_type")
    @JvmField var category_type: String? = null

    /**
     * Has no SerializedName, so Gson maps it by its own field name.
     */
    var active = false

    /**
     * Backing store for password below. It starts as an empty string, but a parcel can restore it
     * to null.
     */
    @JvmField var extra: String? = ""

    @SerializedName("userid")
    var userId: String = ""

    var order = 0

    /**
     * Alias of extra with no field of its own, so setting either one changes both.
     */
    var password: String? get() = extra; set(v) { extra = v }

    fun getCategory_id() = category_id

    fun getCategory_name() = category_name

    fun setCategory_type(type: String?) { category_type = type }

    /**
     * Equality uses category_id alone, so two models differing only in name, order or active
     * compare equal; hashCode likewise uses category_id alone to match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact runtime classes, so an instance of a subclass never equals a
        // CategoryModel.
        if (other?.javaClass != CategoryModel::class.java) return false

        other as CategoryModel

        if (category_id != other.category_id) return false

        return true
    }

    override fun hashCode(): Int = category_id?.hashCode() ?: 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(category_id)
        dest.writeString(category_name)
        dest.writeString(category_type)
        // The boolean is stored as byte 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((if (active) 1 else 0).toByte())
        dest.writeString(extra)
        dest.writeString(userId)
        dest.writeInt(order)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CategoryModel> {
        override fun createFromParcel(parcel: Parcel): CategoryModel {
            val categoryModel = CategoryModel()
            categoryModel.category_id = parcel.readString()
            categoryModel.category_name = parcel.readString()
            categoryModel.category_type = parcel.readString()
            categoryModel.active = parcel.readByte().toInt() != 0
            categoryModel.extra = parcel.readString()
            // userId is non-null, so a null string in the parcel becomes "-1" rather than the
            // default empty string.
            categoryModel.userId = parcel.readString() ?: "-1"
            categoryModel.order = parcel.readInt()
            return categoryModel
        }

        override fun newArray(size: Int): Array<CategoryModel?> {
            return arrayOfNulls(size)
        }
    }

}
