/*
 * Wraps a single Boolean flag as a Parcelable. It is written as one int, 1 for true and 0 for
 * false, and read back with any nonzero value meaning true.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class up(var like: Boolean) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (like) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<up> {
        override fun createFromParcel(parcel: Parcel): up {
            return up(parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<up?> {
            return arrayOfNulls(size)
        }
    }
}
