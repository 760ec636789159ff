/*
 * A mutable data class of nullable strings and ints that Android can carry in a Parcel.
 * writeToParcel writes every field in constructor order, and the Parcel constructor reads them
 * back in that same order, so adding, removing or moving a field means changing both together.
 * CREATOR rebuilds instances through that constructor.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

/**
 * borrowStatus defaults to 0 only for Kotlin callers that omit it. The Parcel constructor passes
 * every argument, so a flag of 0 still yields null.
 */
data class BrrowerPerson(
        var actualReturnDate: String?,
        var borrowDate: String?,
        var borrowStatus: Int? = 0,
        var borrowTimeStatus: Int?,
        var createTime: String?,
        var currentBorrowDays: Int?,
        var delFlag: String?,
        var exceedDays: Int?,
        var expectReturnDate: String?,
        var id: String?,
        var isbn: String?,
        var updateTime: String?,
        var userId: String?,
        var userName: String?
) : Parcelable {
    // Nullable ints are preceded by a presence flag (1 = value follows, 0 = null)
    constructor(parcel: Parcel) : this(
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
            parcel.readString()
    ) {
    }

    /**
     * Reordering any write here without changing the Parcel constructor shifts every later read
     * onto the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(actualReturnDate)
        parcel.writeString(borrowDate)
        // Copying the var into a local val lets the null check smart-cast it to Int for writeInt.
        val borrowStatus = this.borrowStatus
        // For example, borrowStatus 3 writes 1 then 3, while null writes a single 0, so a null
        // field takes one int slot instead of two.
        if (borrowStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(borrowStatus)
        } else {
            parcel.writeInt(0)
        }
        val borrowTimeStatus = this.borrowTimeStatus
        if (borrowTimeStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(borrowTimeStatus)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(createTime)
        val currentBorrowDays = this.currentBorrowDays
        if (currentBorrowDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(currentBorrowDays)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(delFlag)
        val exceedDays = this.exceedDays
        if (exceedDays != null) {
            parcel.writeInt(1)
            parcel.writeInt(exceedDays)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(expectReturnDate)
        parcel.writeString(id)
        parcel.writeString(isbn)
        parcel.writeString(updateTime)
        parcel.writeString(userId)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android looks it up when
         * unparceling.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BrrowerPerson> = object : Parcelable.Creator<BrrowerPerson> {
            override fun createFromParcel(parcel: Parcel): BrrowerPerson {
                return BrrowerPerson(parcel)
            }

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<BrrowerPerson?> {
                return arrayOfNulls(size)
            }
        }
    }
}
