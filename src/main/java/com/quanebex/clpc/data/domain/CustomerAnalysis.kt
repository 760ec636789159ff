/*
 * Holds five nullable customer counts and moves them through a Parcel; each count is written as a
 * presence flag plus a value, and createFromParcel reads the five slots back in declaration order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class CustomerAnalysis(var allCount:Int?,
                            var appointmentCount:Int?,
                            var appointmentEatCount:Int?,
                            var bookingNoEatCount:Int?,
                            var noBookingEatCount:Int?):Parcelable {
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        with(parcel) {
            // each nullable value is preceded by 1 when present, 0 when null
            allCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            appointmentCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            appointmentEatCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            bookingNoEatCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            noBookingEatCount?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<CustomerAnalysis> {
        override fun createFromParcel(parcel: Parcel): CustomerAnalysis {
            return with(parcel) {
                CustomerAnalysis(
                    if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readInt() else null,
                    if (readInt() != 0) readInt() else null
                )
            }
        }

        override fun newArray(size: Int) = Array<CustomerAnalysis?>(size) { null }

    }
}
