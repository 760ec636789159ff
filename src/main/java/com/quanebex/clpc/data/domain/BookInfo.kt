/*
 * Holds one booking's count, order number, times, date list and three flags, and makes it
 * Parcelable: writeToParcel flattens the fields in a fixed order and CREATOR reads them back in
 * that same order, so both sides must change together.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class BookInfo(
    var total: Int,
    var orderNumber: String?,
    var bookingTimeEnd: String?,
    var bookingTimeStart: String?,
    var bookingDateList: String?,
    var isBooking: Boolean = false,
    var isBooked: Boolean = false,
    var quickBook: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(total)
        parcel.writeString(orderNumber)
        parcel.writeString(bookingTimeEnd)
        parcel.writeString(bookingTimeStart)
        parcel.writeString(bookingDateList)
        // The flags are written as 1 or 0 ints because a Parcel is written here with writeInt.
        parcel.writeInt(if (isBooking) 1 else 0)
        parcel.writeInt(if (isBooked) 1 else 0)
        parcel.writeInt(if (quickBook) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BookInfo> {
        override fun createFromParcel(parcel: Parcel): BookInfo {
            // Nullable strings are passed through as read, and any nonzero int becomes true.
            return BookInfo(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BookInfo?> {
            return arrayOfNulls(size)
        }
    }
}
