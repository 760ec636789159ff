/*
 * Command parameter that crosses components as a Parcelable. writeToParcel writes the eight
 * strings from code to name, then time, flag and lcode, and createFromParcel reads them back in
 * exactly that order. A new field must go in the same place in both.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * One command parameter of a building device, and the command sent with it (param, time, flag).
 */
data class Param(
    var code: String?,
    var deviceCode: String?,
    var infoCode: String?,
    var localeDeviceAttr: String?,
    var pointId: String?,
    var pointInfoId: String?,
    var param: String?,
    var name: String?,
    var time: Long,
    var flag: Int,
    var lcode: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null string is written as null and reads back as null, so every String? survives the
        // round trip.
        listOf(code, deviceCode, infoCode, localeDeviceAttr, pointId, pointInfoId, param, name).forEach { parcel.writeString(it) }
        parcel.writeLong(time)
        parcel.writeInt(flag)
        parcel.writeString(lcode)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Param> = object : Parcelable.Creator<Param> {
            override fun createFromParcel(parcel: Parcel) = Param(
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readLong(), parcel.readInt(), parcel.readString()
            )

            override fun newArray(size: Int): Array<Param?> = arrayOfNulls(size)
        }
    }
}
