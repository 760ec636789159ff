/*
 * Wraps a single nullable reservation message so it can be passed between Android components as a
 * Parcelable.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class HVACReservationInfo(
        var reservationMessage: String?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so a missing message comes back as null through readString in
        // createFromParcel.
        dest.writeString(reservationMessage)
    }

    companion object CREATOR : Parcelable.Creator<HVACReservationInfo> {
        override fun createFromParcel(p: Parcel): HVACReservationInfo {
            return HVACReservationInfo(
                    p.readString()
            )
        }

        override fun newArray(size: Int): Array<HVACReservationInfo?> {
            return arrayOfNulls(size)
        }
    }
}
