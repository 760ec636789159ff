/*
 * Holds an optional list of DishCount items and an optional person count as a Parcelable. The list
 * is written as a flag, a size and then each item inline. The person count follows with its own
 * flag, and the Parcel constructor reads everything back in that same order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DishCountList(
        var dishCountList: List<DishCount>?,
        var personCount: Int?
) : Parcelable {
    constructor(parcel: Parcel) : this(
            // presence flag, then the list size and its items
            parcel.readInt().let { flag ->
                if (flag != 0) {
                    val len = parcel.readInt()
                    val arrayList = ArrayList<DishCount>(len)
                    // The loop runs len times. Its direction does not matter, because each pass
                    // reads the next item in written order. When len is 0 the result is an empty
                    // list, which stays distinct from null.
                    for (i in len downTo 1) {
                        // Items carry no class name or flag of their own, so they are read
                        // directly with DishCount's creator.
                        arrayList.add(DishCount.CREATOR.createFromParcel(parcel))
                    }
                    arrayList
                } else {
                    null
                }
            },
            if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (dishCountList != null) {
            parcel.writeInt(1)
            // Writing the size first tells the reader how many items to read. A two-item list
            // writes 1, 2, item, item.
            parcel.writeInt(dishCountList!!.size)
            dishCountList!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (personCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(personCount!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DishCountList> {
        override fun createFromParcel(parcel: Parcel): DishCountList {
            return DishCountList(parcel)
        }

        override fun newArray(size: Int): Array<DishCountList?> {
            return arrayOfNulls(size)
        }
    }
}
