/*
 * Carries one consumption record (timestamp, amount, payment type, user and date parts) so it can
 * travel inside Android Parcels, such as Intent extras. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. The nullable amount is preceded by an int flag that
 * tells the reader whether a double follows.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class MerchantList(
        val consumeDate: Long,
        val money: Double?,
        val payType: String?,
        val userId: String?,
        var id: String?,
        var month: Int = 0,
        var year: Int = 0,
        var day: Int = 0,
        val userName: String?
):Parcelable {
    /**
     * Reads back in exactly the order writeToParcel wrote. A flag of 0 yields a null money and
     * consumes no double.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readInt().run { if(this == 0) null else parcel.readDouble() },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(consumeDate)
        if(money == null)
        parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeDouble(money)
        }
        parcel.writeString(payType)
        parcel.writeString(userId)
        parcel.writeString(id)
        parcel.writeInt(month)
        parcel.writeInt(year)
        parcel.writeInt(day)
        parcel.writeString(userName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MerchantList> {
        override fun createFromParcel(parcel: Parcel): MerchantList {
            return MerchantList(parcel)
        }

        override fun newArray(size: Int): Array<MerchantList?> {
            return arrayOfNulls(size)
        }
    }

}
