/*
 * Holds two optional counts and an optional dish name, and makes them a Parcelable. Each count is
 * written as a 1 or 0 flag and then the value only when present, and the Parcel constructor reads
 * the same sequence back. This keeps null apart from any real number.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DishAnalysis(
    var appointmentCount: Int?,
    var consumeCount: Int?,
    var dishName: String?
) : Parcelable {
    // each nullable Int is preceded by a presence flag
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString()
    ) {
    }

    /**
     * For example, counts 5 and null with name "A" write 1, 5, 0, "A". The reader takes flag 1 and
     * value 5, then flag 0 with no value, then the string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (appointmentCount != null) {
            parcel.writeInt(1)
            // The !! is needed because Kotlin does not smart-cast a var property after a null
            // check.
            parcel.writeInt(appointmentCount!!)
        } else {
            parcel.writeInt(0)
        }
        if (consumeCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(consumeCount!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dishName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DishAnalysis> {
        override fun createFromParcel(parcel: Parcel): DishAnalysis {
            return DishAnalysis(parcel)
        }

        override fun newArray(size: Int): Array<DishAnalysis?> {
            return arrayOfNulls(size)
        }
    }
}
