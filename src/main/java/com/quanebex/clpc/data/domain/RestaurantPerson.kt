/*
 * Carries a restaurant's current diner count and spare seat count, both kept as strings, with its
 * own id and the restaurant's id. It is Parcelable, and the four strings are written and read back
 * in the same fixed order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class RestaurantPerson(
    var id: String,
    var currentDiningNum: String,//当前就餐人数
    var spareSeatNum: String,//空闲座位余位
    var restaurantId: String//餐厅ID
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(currentDiningNum)
            writeString(spareSeatNum)
            writeString(restaurantId)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RestaurantPerson> {
        /**
         * Every field is non-null, so each readString()!! throws if the parcel holds null at that
         * slot.
         */
        override fun createFromParcel(parcel: Parcel): RestaurantPerson {
            return RestaurantPerson(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RestaurantPerson?> {
            return arrayOfNulls(size)
        }
    }
}
