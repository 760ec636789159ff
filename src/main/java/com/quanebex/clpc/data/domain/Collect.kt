/*
 * Carries one collect record, with its nested Restaurant, across Android parcels: writeToParcel
 * flattens the fields in a fixed order and CREATOR.createFromParcel reads them back in that same
 * order, so both sides must change together.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Collect(
    var operate: String,
    var type: String,
    var dataId: String,
    var createDate: Long,
    var id: String,
    var restaurant:Restaurant
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        with(parcel) {
            writeString(operate)
            writeString(type)
            writeString(dataId)
            writeLong(createDate)
            writeString(id)
            // The Restaurant is written inline right after id, so createFromParcel must read it
            // last, using its own creator.
            restaurant.writeToParcel(this,0)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<Collect> {
        override fun createFromParcel(parcel: Parcel): Collect {
            return with(parcel) {
                Collect(
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readLong(),
                    readString()!!,
                    Restaurant.CREATOR.createFromParcel(parcel)
                )
            }
        }

        override fun newArray(size: Int) = Array<Collect?>(size) { null }

    }
}
