/*
 * Carries HVAC unit counts and ratio strings between Android components by writing them to a
 * Parcel and rebuilding them from one. The write order and the read order must match field for
 * field.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class HVACInfo(

        var hvacRunningNum:Int = 0,

        var hvacExceptionNum: Int = 0,

        var hvacExceptionRatio: String? = "0.0%",

        var hvacRunningRatio: String? = "0.0%",

        var hvacStopRatio: String? = "0.0%",

        var hvacStopNum: Int = 0,

        var hvacTotalNum: Int = 0

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(hvacRunningNum)
        dest.writeInt(hvacExceptionNum)
        dest.writeString(hvacExceptionRatio)
        dest.writeString(hvacRunningRatio)
        dest.writeString(hvacStopRatio)
        dest.writeInt(hvacStopNum)
        dest.writeInt(hvacTotalNum)
    }

    companion object CREATOR : Parcelable.Creator<HVACInfo> {
        override fun createFromParcel(p: Parcel): HVACInfo {
            // Reads in the exact write order: two ints, three nullable strings, then two ints.
            // Reordering either side shifts every later value into the wrong field.
            return HVACInfo(
                    p.readInt(), p.readInt(),p.readString(), p.readString(),
                    p.readString(), p.readInt(), p.readInt()
            )
        }

        override fun newArray(size: Int): Array<HVACInfo?> {
            return arrayOfNulls(size)
        }
    }
}
