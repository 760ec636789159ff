/*
 * A named button with its unit, parcelled by hand as two nullable strings in a fixed order.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class PointInfo(
    var buttonName: String?,
    var unit: String?
) : Parcelable {
    /**
     * Only reachable through CREATOR; it reads buttonName and then unit.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Writes in the same order the constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(buttonName)
        parcel.writeString(unit)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<PointInfo> {
        override fun createFromParcel(parcel: Parcel): PointInfo {
            return PointInfo(parcel)
        }

        override fun newArray(size: Int): Array<PointInfo?> {
            return arrayOfNulls(size)
        }
    }
}
