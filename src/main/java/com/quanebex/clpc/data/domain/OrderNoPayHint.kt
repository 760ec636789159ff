/*
 * A data class of two non-null strings, a double and an int that Android can carry in a Parcel,
 * read back in the order writeToParcel writes them.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class OrderNoPayHint(
    var orderNumber: String,
    var date: String,
    var orderMoney: Double,
    var paymentFlag: Int
) : Parcelable {
    /**
     * The !! makes reading throw NullPointerException if a null string sits at either position;
     * writeToParcel never writes one because both properties are non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNumber)
        parcel.writeString(date)
        parcel.writeDouble(orderMoney)
        parcel.writeInt(paymentFlag)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OrderNoPayHint> = object : Parcelable.Creator<OrderNoPayHint> {
            override fun createFromParcel(parcel: Parcel): OrderNoPayHint {
                return OrderNoPayHint(parcel)
            }

            override fun newArray(size: Int): Array<OrderNoPayHint?> {
                return arrayOfNulls(size)
            }
        }
    }
}
