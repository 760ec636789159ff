/*
 * Pairs a name with a selection flag and makes it Parcelable by writing the name and then the flag
 * as 1 or 0, and reading them back in that order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class BookStatus(var name: String, var isSelect: Boolean) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookStatus> {
        override fun createFromParcel(parcel: Parcel): BookStatus {
            // The !! throws if a null string is read at this position.
            return BookStatus(
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BookStatus?> {
            return arrayOfNulls(size)
        }
    }
}
