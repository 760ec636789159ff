/*
 * Bundles an optional list of ShopCar entries with three prices and flattens them into a Parcel.
 * writeToParcel emits a 1/0 flag for the list, then the size and each entry, then the three
 * doubles, and the parcel constructor consumes the same sequence. A null list comes back as null,
 * while an empty list writes flag 1 and size 0 and comes back as an empty ArrayList.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class ShopCarParent(var list: MutableList<ShopCar>?, var totalPrice: Double = 0.0,
                         var priceSpread: Double = 0.0, var actualPrice: Double = 0.0) :
    Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt().let { hasList ->
                if (hasList != 0) {
                    // The size is read only after a nonzero flag; with size 3, three ShopCar
                    // records are read back to back before the doubles.
                    parcel.readInt().let { size ->
                        ArrayList<ShopCar>(size).apply {
                            repeat(size) { add(ShopCar.CREATOR.createFromParcel(parcel)) }
                        }
                    }
                } else null
            },
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()
    ){
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Flag 0 means neither a size nor any entries are written, so the reader moves on to
        // totalPrice.
        var hasList: Int = if (list != null) 1 else 0
        dest.writeInt(hasList)
        if (hasList == 1) {
            dest.writeInt(list!!.size)
            var idx = 0
            while (idx < list!!.size) {
                list!![idx].writeToParcel(dest, 0)
                idx++
            }
        }
        // The total is written after any list entries, followed by the price spread and actual
        // price, and the constructor reads them only after consuming all entries.
        dest.writeDouble(totalPrice)
        dest.writeDouble(priceSpread)
        dest.writeDouble(actualPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopCarParent> {
        override fun createFromParcel(parcel: Parcel): ShopCarParent {
            return ShopCarParent(parcel)
        }

        override fun newArray(size: Int): Array<ShopCarParent?> {
            return arrayOfNulls(size)
        }
    }
}
