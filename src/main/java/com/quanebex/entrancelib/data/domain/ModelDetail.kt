/*
 * A Parcelable data holder for one item with start and end times, their offset and type codes,
 * naming and id strings, a nested list of Event objects and a UI expansion flag. writeToParcel and
 * the private Parcel constructor form a matched pair and must handle the fields in the same order.
 * CREATOR is the entry point Android uses to rebuild instances.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class ModelDetail(
    var endTime: String?,
    var endTimeDiff: Int?,
    var endTimeType: Int?,
    var eventList: MutableList<Event>?,
    var eventName: String?,
    var eventType: String?,
    var id: String?,
    var modelId: String?,
    var pointInfoName: String?,
    var regionId: String?,
    var startTime: String?,
    var startTimeDiff: Int?,
    var startTimeType: Int?,
    var isExpanded: Boolean = false
) : Parcelable {
    // Nullable values are stored as a presence flag followed by the value itself.
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // The count written before the elements sets the list capacity and the loop length.
            // Each Event is read through Event.CREATOR from the current position, so this relies
            // on Event reading back exactly what its writeToParcel wrote.
            val size = parcel.readInt()
            val array = ArrayList<Event>(size)
            repeat(size) {
                array.add(Event.CREATOR.createFromParcel(parcel) as Event)
            }
            array
        } else {
            // A flag of 0 gives null. An empty list writes flag 1 and size 0, so null and empty
            // stay distinct after a round trip.
            null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt().let { if (it != 0) true else false }
    )

    /**
     * Adding, removing or reordering a field on only one side shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(endTime)
        if (endTimeDiff != null) {
            parcel.writeInt(1)
            // The !! is needed because Kotlin cannot smart-cast a mutable var property after the
            // null check.
            parcel.writeInt(endTimeDiff!!)
        } else {
            parcel.writeInt(0)
        }
        if (endTimeType != null) {
            parcel.writeInt(1)
            parcel.writeInt(endTimeType!!)
        } else {
            parcel.writeInt(0)
        }
        if (eventList != null) {
            parcel.writeInt(1)
            parcel.writeInt(eventList!!.size)
            eventList!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(eventName)
        parcel.writeString(eventType)
        parcel.writeString(id)
        parcel.writeString(modelId)
        parcel.writeString(pointInfoName)
        parcel.writeString(regionId)
        parcel.writeString(startTime)
        if (startTimeDiff != null) {
            parcel.writeInt(1)
            parcel.writeInt(startTimeDiff!!)
        } else {
            parcel.writeInt(0)
        }
        if (startTimeType != null) {
            parcel.writeInt(1)
            parcel.writeInt(startTimeType!!)
        } else {
            parcel.writeInt(0)
        }
        // The constructor reads this back as true for any nonzero int.
        parcel.writeInt(if (isExpanded) 1 else 0)
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModelDetail> {
        override fun createFromParcel(parcel: Parcel): ModelDetail {
            return ModelDetail(parcel)
        }

        override fun newArray(size: Int): Array<ModelDetail?> {
            return arrayOfNulls(size)
        }
    }
}
