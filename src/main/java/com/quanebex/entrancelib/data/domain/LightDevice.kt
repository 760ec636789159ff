/*
 * A device record that can be written into and rebuilt from an Android Parcel. It holds area data,
 * device identity, type, position and system fields, plus two Boolean flags, isCollect and
 * isSelect, that default to false. writeToParcel and CREATOR.createFromParcel handle the same
 * fourteen values in declaration order. The two Booleans are stored as ints.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class LightDevice(
    var areaId:String?,
    var areaName:String?,
    var areaParentId:String?,
    var areaParentName:String?,
    var isCollect:Boolean = false,
    var isSelect:Boolean = false,
    var pointDeviceCode: String?, //设备编码
    var pointDeviceId: String?,  //设备Id
    var pointDeviceName:String?, //设备名称
    var pointDeviceTypeId: String?,
    var pointDeviceTypeName: String?,
    var pointPositionName: String?,
    var positionId:String?, //设备位置id
    var systemIds:String?
): Parcelable {

    /**
     * Writes fourteen values in declaration order: four area strings, then the two flags as ints,
     * then eight device strings.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(areaId)
        parcel.writeString(areaName)
        parcel.writeString(areaParentId)
        parcel.writeString(areaParentName)
        // Booleans go out as ints. For example, isCollect = true writes 1, and createFromParcel
        // turns it back into true through != 0, so any nonzero value reads as true.
        parcel.writeInt(if (isCollect) 1 else 0)
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeString(pointDeviceCode)
        parcel.writeString(pointDeviceId)
        parcel.writeString(pointDeviceName)
        parcel.writeString(pointDeviceTypeId)
        parcel.writeString(pointDeviceTypeName)
        parcel.writeString(pointPositionName)
        parcel.writeString(positionId)
        parcel.writeString(systemIds)
    }

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<LightDevice> {
        override fun createFromParcel(parcel: Parcel): LightDevice {
            // All fourteen arguments are passed by position, so the false defaults never apply
            // here. The two readInt calls must stay fifth and sixth, matching the write order, or
            // strings and flags will be read out of step.
            return LightDevice(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        /**
         * Parcel uses this to build typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<LightDevice?> {
            return arrayOfNulls(size)
        }
    }

}
