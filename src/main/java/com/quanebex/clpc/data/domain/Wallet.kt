/*
 * Holds a user's wallet values as nullable strings and passes them through Android Parcels.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Wallet(
    var authentication: String?,
    // 用户积分
    var integral: String?,
    // 钱包余额
    var walletMoney: String?
) : Parcelable {
    /**
     * Reads the three strings in writeToParcel's order. Changing the order on only one side would
     * put values in the wrong fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authentication)
        parcel.writeString(integral)
        parcel.writeString(walletMoney)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Wallet> {
        override fun createFromParcel(parcel: Parcel): Wallet {
            return Wallet(parcel)
        }

        override fun newArray(size: Int): Array<Wallet?> {
            return arrayOfNulls(size)
        }
    }
}
