/*
 * Holds routing details for a message and is parcelled on its own or embedded inside a News
 * parcel. Its eight strings go out and come back in one fixed order without flags, because the
 * platform string calls carry nulls themselves.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class NewsAttr(
        var channelPath: String?, var openType: String, var paymentTypeName: String?,
        var contentId: String?, var orderId: String?, var receivableId: String?,
        var malfunctionId: String?, var type: String) :
        Parcelable {
    /**
     * openType and type are non-null properties, so a null read for either becomes an empty string
     * instead of failing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString() ?: "")

    /**
     * This order must mirror the constructor, because News reads these fields straight from its
     * own parcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelPath)
        parcel.writeString(openType)
        parcel.writeString(paymentTypeName)
        parcel.writeString(contentId)
        parcel.writeString(orderId)
        parcel.writeString(receivableId)
        parcel.writeString(malfunctionId)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewsAttr> {
        override fun createFromParcel(parcel: Parcel): NewsAttr {
            return NewsAttr(parcel)
        }

        override fun newArray(size: Int): Array<NewsAttr?> {
            return arrayOfNulls(size)
        }
    }
}
