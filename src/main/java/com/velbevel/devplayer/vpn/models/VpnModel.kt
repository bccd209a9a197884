/*
 * Parcelable holder for one VPN entry: id, title, server, username, password, url, status and
 * note. Each field defaults to 0 or an empty string. The parcel constructor and writeToParcel must
 * use the same field order, and the CREATOR companion is the object Android calls to rebuild
 * instances from a Parcel.
 */
package com.velbevel.devplayer.vpn.models

class VpnModel() : android.os.Parcelable {
    var id: Int = 0
    var title: String = ""
    var server: String = ""
    var username: String = ""
    var password: String = ""
    var url: String = ""
    var status: Int = 0
    var note: String = ""

    /**
     * readString can return null, so each string falls back to "" and the fields stay non-null
     * after unparceling.
     */
    constructor(parcel: android.os.Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString() ?: ""
        server = parcel.readString() ?: ""
        username = parcel.readString() ?: ""
        password = parcel.readString() ?: ""
        url = parcel.readString() ?: ""
        status = parcel.readInt()
        note = parcel.readString() ?: ""
    }

    /**
     * Fields are written in the order the parcel constructor reads them: id, title, server,
     * username, password, url, status, note. A new field must go at the same position in both
     * methods.
     */
    override fun writeToParcel(parcel: android.os.Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeString(server)
        parcel.writeString(username)
        parcel.writeString(password)
        parcel.writeString(url)
        parcel.writeInt(status)
        parcel.writeString(note)
    }

    /**
     * 0 reports that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : android.os.Parcelable.Creator<VpnModel> {
        override fun createFromParcel(parcel: android.os.Parcel): VpnModel {
            return VpnModel(parcel)
        }

        override fun newArray(size: Int): Array<VpnModel?> {
            return arrayOfNulls(size)
        }
    }
}
