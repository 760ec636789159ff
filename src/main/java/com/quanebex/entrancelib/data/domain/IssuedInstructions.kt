/*
 * A plain data holder of twelve nullable strings that can be written into and rebuilt from an
 * Android Parcel. writeToParcel writes the fields in constructor order, and
 * CREATOR.createFromParcel reads them back in that same order as positional constructor arguments.
 * A Parcel carries no field names, so the two sequences must stay aligned.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class IssuedInstructions(
    var code:String?,
    var deviceCode:String?,
    var flag:String?,
    var infoCode:String?,
    var localeDeviceAttr:String?,
    var openOrClose:String?,
    var param:String?,
    var pointDeviceId:String?,
    var pointId:String?,
    var pointInfoId:String?,
    var systemCodes:String?,
    var time:String?
) : Parcelable {

    /**
     * Writes every field in declaration order; writeString accepts null, so a null field comes
     * back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeString(deviceCode)
        parcel.writeString(flag)
        parcel.writeString(infoCode)
        parcel.writeString(localeDeviceAttr)
        parcel.writeString(openOrClose)
        parcel.writeString(param)
        parcel.writeString(pointDeviceId)
        parcel.writeString(pointId)
        parcel.writeString(pointInfoId)
        parcel.writeString(systemCodes)
        parcel.writeString(time)
    }

    /**
     * No field holds a file descriptor, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as the static CREATOR field that Android
     * looks up when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<IssuedInstructions> {
        override fun createFromParcel(parcel: Parcel): IssuedInstructions {
            // The twelve reads must follow the write order exactly; reordering, adding or removing
            // a field on one side only shifts every later value into the wrong property.
            return IssuedInstructions(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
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
        override fun newArray(size: Int): Array<IssuedInstructions?> {
            return arrayOfNulls(size)
        }
    }

}
