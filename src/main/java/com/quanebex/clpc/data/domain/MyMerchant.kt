/*
 * Carries a merchant's counts and income totals across Android parcels. Each nullable field is
 * written as a presence flag followed by its value only when present. The parcel constructor reads
 * them back in the same fixed order, so both sides must change together.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class MyMerchant(val count: Int?, val otherIncome: Double?, val peopleCount: Int?,
                      val sumIncome: Double?, val walletIncome: Double?) : Parcelable {
    /**
     * Reads one flag per field, then the value only if the flag is nonzero; for a parcel starting
     * 0, 1, 2.5, count becomes null and otherIncome becomes 2.5.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null,
            if (parcel.readInt() != 0) parcel.readDouble() else null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writing only a 0 for null keeps the next field's flag where the constructor expects it.
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
        if (otherIncome != null) {
            parcel.writeInt(1)
            parcel.writeDouble(otherIncome)
        } else {
            parcel.writeInt(0)
        }
        if (peopleCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(peopleCount)
        } else {
            parcel.writeInt(0)
        }
        if (sumIncome != null) {
            parcel.writeInt(1)
            parcel.writeDouble(sumIncome)
        } else {
            parcel.writeInt(0)
        }
        if (walletIncome != null) {
            parcel.writeInt(1)
            parcel.writeDouble(walletIncome)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The platform looks for an object named CREATOR to rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<MyMerchant> {
        override fun createFromParcel(parcel: Parcel): MyMerchant {
            return MyMerchant(parcel)
        }

        override fun newArray(size: Int): Array<MyMerchant?> {
            return arrayOfNulls(size)
        }
    }
}
