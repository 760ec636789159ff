/*
 * Carries six string fields of a booking type and makes it Parcelable: writeToParcel writes them
 * in constructor order and createFromParcel reads them back by position in that same order, so
 * reordering either side shifts every field.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class BookType(
    val code: String,
    val createTime: String,
    val groupId: String,
    val id: String,
    val name: String,
    val remark: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(createTime)
        parcel.writeString(groupId)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(remark)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookType> {
        override fun createFromParcel(parcel: Parcel): BookType {
            // Each !! throws if the string read at that position is null, since all six properties
            // are non-null.
            return BookType(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<BookType?> {
            return arrayOfNulls(size)
        }
    }
}
