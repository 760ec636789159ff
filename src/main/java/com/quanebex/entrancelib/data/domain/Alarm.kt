/*
 * An alarm record: area, tips, level, time and device, all nullable strings. It is parcelled by
 * hand, writing and reading the fields in the same order.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Alarm(
    var area: String?,
    var alarmTips: String?,
    var alarmLevel: String?,
    var alarmTime: String?,
    var device: String?
) : Parcelable {
    /**
     * Private, so instances are read from a Parcel only through CREATOR.createFromParcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Must keep the constructor's read order: area, alarmTips, alarmLevel, alarmTime, device.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(area)
        parcel.writeString(alarmTips)
        parcel.writeString(alarmLevel)
        parcel.writeString(alarmTime)
        parcel.writeString(device)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is the static CREATOR field that Parcelable needs.
     */
    companion object CREATOR : Parcelable.Creator<Alarm> {
        override fun createFromParcel(parcel: Parcel): Alarm {
            return Alarm(parcel)
        }

        override fun newArray(size: Int): Array<Alarm?> {
            return arrayOfNulls(size)
        }
    }
}
