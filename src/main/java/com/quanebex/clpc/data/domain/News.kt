/*
 * Moves a pushed message between Android components as a parcel. Fields are written in declaration
 * order, and the optional attribute block is nested inline behind a presence flag. The parcel
 * constructor must read everything in exactly that order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class News(
        var id: String, var content: String, var title: String, var pushType: String,
        var createTime: Long, var imgPath: String?, var attr: NewsAttr?, var readStatus: Boolean) :
        Parcelable {
    /**
     * The four leading strings are asserted non-null, so a parcel holding null in any of them
     * throws on read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readString(),
            if (parcel.readInt() != 0) NewsAttr.createFromParcel(parcel) else null,
            parcel.readInt() != 0)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(content)
        parcel.writeString(title)
        parcel.writeString(pushType)
        parcel.writeLong(createTime)
        parcel.writeString(imgPath)
        // Writes 1 and then the attribute's own fields, or only 0, to match the flag check on
        // read.
        attr?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(if (readStatus) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<News> {
        override fun createFromParcel(parcel: Parcel): News {
            return News(parcel)
        }

        override fun newArray(size: Int): Array<News?> {
            return arrayOfNulls(size)
        }
    }
}
