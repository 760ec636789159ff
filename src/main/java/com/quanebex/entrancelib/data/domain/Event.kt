/*
 * Carries an event's identifiers, its position and an optional list of PointInfo items across a
 * Parcel. The layout is three strings, then a presence flag, a count and each PointInfo, then the
 * two position strings. writeToParcel and the Parcel constructor must stay in step.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

data class Event(
    var code: String?,
    var eventId: String?,
    var id: String?,
    var pointInfos: List<PointInfo>?,
    var pointPositionId: String?,
    var pointPositionName: String?
) : Parcelable {

    @SuppressLint("ParcelClassLoader")
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString(),
        if (source.readInt() != 0) {
            val size = source.readInt()
            ArrayList<PointInfo>(size).apply {
                for (i in 0 until size) {
                    // Each item is rebuilt directly through PointInfo's creator. This matches the
                    // write side, which calls writeToParcel on each item without writing its
                    // class.
                    add(PointInfo.CREATOR.createFromParcel(source))
                }
            }
        } else null,
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(eventId)
        parcel.writeString(id)
        // The leading flag keeps null apart from empty: null writes 0, an empty list writes 1 then
        // 0, and a two-item list writes 1, 2 and then both items.
        if (pointInfos != null) {
            parcel.writeInt(1) // has data
            parcel.writeInt(pointInfos!!.size) //list size
            pointInfos!!.forEach { pointInfo ->
                pointInfo.writeToParcel(parcel, 0)
            }
        }else{
            parcel.writeInt(0) // has no data
        }

        parcel.writeString(pointPositionId)
        parcel.writeString(pointPositionName)
    }

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            return Event(parcel)
        }

        override fun newArray(size: Int): Array<Event?> {
            return arrayOfNulls(size)
        }
    }

}
