/*
 * Carries one record's award, ciontinueDay and signDate through a Parcel as int, int and long. It
 * has no flags or nested objects, so SignIn reads exactly these three values per record and
 * depends on this order staying fixed.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class SignRecord(
        var award: Int,
        var ciontinueDay: Int,
        var signDate: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(award)
        parcel.writeInt(ciontinueDay)
        parcel.writeLong(signDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignRecord> {
        override fun createFromParcel(parcel: Parcel): SignRecord {
            return SignRecord(parcel)
        }

        override fun newArray(size: Int): Array<SignRecord?> {
            return arrayOfNulls(size)
        }
    }
}
