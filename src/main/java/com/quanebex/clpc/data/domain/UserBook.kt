/*
 * Models one book-borrowing record, with its dates, status codes, day counts and an optional
 * nested Book, and flattens it into a Parcel to pass between Android components. Strings are
 * written directly. Each nullable Int and the nested Book is preceded by a 1 or 0 presence marker,
 * and the value is written only after a 1. createFromParcel reads the same fields in the same
 * order and checks each marker before reading a value, so the two methods must change together.
 */
package com.quanebex.clpc.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.quanebex.zxing.data.domain.Book

/**
 * Turns off the lint ParcelCreator check for this class; the companion object CREATOR below
 * supplies the Parcelable.Creator.
 */
@SuppressLint("ParcelCreator")
data class UserBook(var actualReturnDate: String?,// 实际还书时间
                    var bookId: String?,
                    var borrowDate: String?,// 借书时间
                    var borrowStatus: Int?,// 借书状态
                    var borrowTimeStatus: Int?,
                    var createTime: String?,
                    var currentBorrowDays: Int?,
                    var delFlag: String?,
                    var exceedDays: Int?,
                    var expectReturnDate: String?,// 应还书时间
                    var id: String?,
                    var isbn: String?,
                    var punishmentId: String?,
                    var updateTime: String?,
                    var borrowedPerson: String?,
                    var userId: String?,
                    var bookDto: Book?) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actualReturnDate)
        parcel.writeString(bookId)
        parcel.writeString(borrowDate)
        // For example, borrowStatus = 2 writes 1 then 2, while null writes only 0; the reader sees
        // the 0 and skips the second readInt, so null takes no value slot.
        if (borrowStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(borrowStatus!!)
        } else {
            parcel.writeInt(0)
        }
        if (borrowTimeStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(borrowTimeStatus!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createTime)
        if (currentBorrowDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentBorrowDays!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(delFlag)
        if (exceedDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(exceedDays!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(expectReturnDate)
        parcel.writeString(id)
        parcel.writeString(isbn)
        parcel.writeString(punishmentId)
        parcel.writeString(updateTime)
        parcel.writeString(borrowedPerson)
        parcel.writeString(userId)
        // After a 1 marker the Book writes its own fields in place, and Book.CREATOR must consume
        // exactly those values when reading back.
        if (bookDto != null) {
            parcel.writeInt(1)
            bookDto?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserBook> {
        override fun createFromParcel(parcel: Parcel): UserBook {
            // Kotlin evaluates these arguments left to right, which lets the reads follow
            // writeToParcel's sequence; in each if-expression the first readInt is the marker and
            // the second is the value.
            return UserBook(parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Book.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<UserBook?> {
            return arrayOfNulls(size)
        }
    }
}
