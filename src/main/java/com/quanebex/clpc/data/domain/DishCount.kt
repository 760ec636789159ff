/*
 * Pairs an optional dish count with an optional dish name as a Parcelable. The count is written
 * after a 1 or 0 presence flag, and the constructor reads it back in that order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DishCount(
        var dishCount: Int?,
        var dishName: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString()
    ) {
    }

    /**
     * DishCountList calls this for each list item, so the item layout here forms part of that
     * list's layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dishCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(dishCount!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(dishName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DishCount> {
        override fun createFromParcel(parcel: Parcel): DishCount {
            return DishCount(parcel)
        }

        override fun newArray(size: Int): Array<DishCount?> {
            return arrayOfNulls(size)
        }
    }
}
