/*
 * Carries seven non-null strings as a Parcelable. writeToParcel writes them in declaration order,
 * and createFromParcel reads them in that same order straight into the constructor.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class wx(
    var sign: String,
    var prepayId: String,
    var partnerId: String,
    var appId: String,
    var packageValue: String,
    var nonceStr: String,
    var timeStamp: String
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sign)
        parcel.writeString(prepayId)
        parcel.writeString(partnerId)
        parcel.writeString(appId)
        parcel.writeString(packageValue)
        parcel.writeString(nonceStr)
        parcel.writeString(timeStamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<wx> {
        override fun createFromParcel(parcel: Parcel): wx {
            // Each readString is forced non-null with !!. A null in any slot throws
            // NullPointerException here instead of producing an object with a null property.
            return wx(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<wx?> {
            return arrayOfNulls(size)
        }
    }
}
