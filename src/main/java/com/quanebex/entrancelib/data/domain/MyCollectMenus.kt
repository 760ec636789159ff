/*
 * A Parcelable pair of nullable strings, systemCode and text, written and read back in that order.
 * The constructor that reads from a Parcel is private, so rebuilding goes through CREATOR.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class MyCollectMenus(
    var systemCode: String?,
    var text: String?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * The write order here must match the read order in the private constructor, or the two values
     * swap.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(systemCode)
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyCollectMenus> {
        override fun createFromParcel(parcel: Parcel): MyCollectMenus {
            return MyCollectMenus(parcel)
        }

        override fun newArray(size: Int): Array<MyCollectMenus?> {
            return arrayOfNulls(size)
        }
    }
}
