/*
 * Holds one attendance record of eight nullable strings and makes it Parcelable by hand;
 * writeToParcel and Creator.createFromParcel must keep the same field order, since a parcel stores
 * values by position, not by name.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 考勤信息
 */
data class Attendance(
        var birthDate: String?,
        var currentTime: String?,
        var idCardNum: String?,
        var imageFlag: String?,
        var imageName: String?,
        var name: String?,
        var tempratrue: String?,
        var type: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is birthDate, currentTime, idCardNum, imageFlag, imageName, name, tempratrue,
     * type; because all of them are strings, swapping two writes would silently swap those values
     * on read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(birthDate)
        parcel.writeString(currentTime)
        parcel.writeString(idCardNum)
        parcel.writeString(imageFlag)
        parcel.writeString(imageName)
        parcel.writeString(name)
        parcel.writeString(tempratrue)
        parcel.writeString(type)
    }

    class Creator : Parcelable.Creator<Attendance> {
        override fun createFromParcel(parcel: Parcel): Attendance {
            // There is no !! here, so any field may come back null.
            return Attendance(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Attendance?> {
            return arrayOfNulls(size)
        }

    }
}
