/*
 * Parcelable pair of a winning flag and the integrals value, written as two ints and read back in
 * the same order.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable

data class Lucky(
        var isWinning: Boolean,
        var integrals: Int
) : Parcelable {
    /**
     * The read order must match writeToParcel: the winning flag as 0 or 1 first, then integrals.
     */
    constructor(source: Parcel) : this(
            source.readInt() != 0,
            source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isWinning) 1 else 0)
        dest.writeInt(integrals)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Lucky> = object : Parcelable.Creator<Lucky> {
            override fun createFromParcel(source: Parcel): Lucky =
                    Lucky(source)

            override fun newArray(size: Int) = arrayOfNulls<Lucky>(size)
        }
    }
}
