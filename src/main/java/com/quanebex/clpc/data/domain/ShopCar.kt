/*
 * Carries an id, a DishDetail and a count through a Parcel; the parcel constructor reads a string,
 * the DishDetail's own fields and an int in exactly the order writeToParcel writes them.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class ShopCar(
    var id: String, var dishes: DishDetail, var count: Int
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        DishDetail.CREATOR.createFromParcel(parcel),
        parcel.readInt()
    )

    override fun writeToParcel(p0: Parcel, p1: Int) {
        p0.writeString(id)
        // The DishDetail goes inline with no presence flag, so the constructor reads it straight
        // through DishDetail.CREATOR.
        dishes.writeToParcel(p0, 0)
        p0.writeInt(count)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShopCar> {
        override fun createFromParcel(parcel: Parcel): ShopCar {
            return ShopCar(parcel)
        }

        override fun newArray(size: Int): Array<ShopCar?> {
            return arrayOfNulls(size)
        }
    }
}
