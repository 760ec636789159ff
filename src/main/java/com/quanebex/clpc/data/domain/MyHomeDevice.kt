/*
 * Holds one device record with its area, type, threshold and state fields, and moves it through
 * Android Parcels. Every field is a string except electricThreshold, a nullable double sent behind
 * an int presence flag; collect is the only non-null string. The Parcel constructor reads the
 * sixteen values in the same order writeToParcel writes them, so reordering either side shifts
 * every later field.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class MyHomeDevice(
        var alarmSituation: String?,
        var areaId: String?,
        var areaName: String?,
        var areaParentIds: String?,
        var code: String?,
        var createTime: String?,
        var delFlag: String?,
        var electricThreshold: Double?,
        var id: String?,
        var lightingParentType: String?,
        var lightingType: String?,
        var name: String?,
        var collect: String,
        var openState: String?,
        var updateTime: String?,
        var wireDiameter: String?
):Parcelable {
    /**
     * A null collect string read from the parcel becomes an empty string, since the property
     * cannot hold null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if(this!=0) parcel.readDouble() else null },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(alarmSituation)
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeString(areaParentIds)
        parcel.writeString(code)
        parcel.writeString(createTime)
        parcel.writeString(delFlag)
        // Writes 1 and then the double when a threshold exists, otherwise just 0. For example, 2.5
        // is written as flag 1 followed by 2.5, which matches the reader's check at this position.
        electricThreshold?.let { parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeString(lightingParentType)
        parcel.writeString(lightingType)
        parcel.writeString(name)
        parcel.writeString(collect)
        parcel.writeString(openState)
        parcel.writeString(updateTime)
        parcel.writeString(wireDiameter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyHomeDevice> {
        override fun createFromParcel(parcel: Parcel): MyHomeDevice {
            return MyHomeDevice(parcel)
        }

        override fun newArray(size: Int): Array<MyHomeDevice?> {
            return arrayOfNulls(size)
        }
    }

}
