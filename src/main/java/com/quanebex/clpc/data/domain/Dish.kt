/*
 * Holds one dish entry with its count, price, sum, status and image or file references, and makes
 * it a Parcelable so it can move between Android components. writeToParcel writes the eleven
 * fields in declaration order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Any added, removed or reordered field must change in both places
 * together.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Dish(
        var id: String,
        var name: String,
        //配送状态
        var deliveryStatus: String,
        var image: String?,
        var fileUrl: String?,
        var count: Int,
        var price: Float,
        var status: String,
        var valid: String,
        var sumMoney: Float,
        var acquiesce: String?
) : Parcelable {

    /**
     * Five String fields use !!, so a parcel holding null at id, name, deliveryStatus, status or
     * valid throws NullPointerException here instead of producing a Dish.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readString()
    ) {
    }





    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(deliveryStatus)
        parcel.writeString(image)
        parcel.writeString(fileUrl)
        // count and price are primitives written with no presence flag, so they always occupy
        // their slots.
        parcel.writeInt(count)
        parcel.writeFloat(price)
        parcel.writeString(status)
        parcel.writeString(valid)
        parcel.writeFloat(sumMoney)
        parcel.writeString(acquiesce)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which a companion with this name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<Dish> {
        override fun createFromParcel(parcel: Parcel): Dish {
            return Dish(parcel)
        }

        override fun newArray(size: Int): Array<Dish?> {
            return arrayOfNulls(size)
        }
    }
}
