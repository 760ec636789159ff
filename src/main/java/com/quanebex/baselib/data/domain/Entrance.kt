/*
 * Wraps an optional QR code URL for passing in a Parcel; writeToParcel stores the single string
 * and the Creator exposed as CREATOR reads it back, so a null URL stays null.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Entrance(var QRCodeUrl: String? = null):Parcelable {
    class Creator : Parcelable.Creator<Entrance> {
        override fun createFromParcel(parcel: Parcel): Entrance {
            return Entrance(parcel.readString())
        }

        override fun newArray(size: Int): Array<Entrance?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.QRCodeUrl)
    }

    companion object {
        @JvmField@SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<Entrance> = Creator()
    }
}
