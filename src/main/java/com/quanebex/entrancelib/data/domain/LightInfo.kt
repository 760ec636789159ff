/*
 * Carries five nullable integer counts, a nullable total and five percentage-style strings, and
 * makes them Parcelable so they can move between Android components. writeToParcel flattens the
 * fields into a fixed sequence, and the Parcel constructor reads that same sequence back. CREATOR
 * is the entry point the framework uses to rebuild instances. Any field added or moved must change
 * both sides in the same order.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * The "0.0%" defaults apply only when a caller omits those arguments. The Parcel constructor
 * always passes what it reads, so a null ratio that was written stays null.
 */
data class LightInfo (
    var abnormal: Int?,
    var openRatio: String? = "0.0%",
    var closeRatio: String? = "0.0%",
    var abnormalRatio: String? = "0.0%",
    var onlineRatio: String? = "0.0%",
    var offlineRatio: String? = "0.0%",
    var close: Int?,
    var offline: Int?,
    var online: Int?,
    var open: Int?,
    var total: Int?
): Parcelable{
    // Nullable ints are stored as a presence flag followed by the value
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    /**
     * Returns 0 because none of the written values are file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order is abnormal, then the five ratios, then close, offline, online, open and
     * total. Each Int writes a flag before its value, so abnormal = 3 gives 1, 3, while null gives
     * a lone 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null != abnormal) {
            parcel.writeInt(1)
            parcel.writeInt(abnormal!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(openRatio)
        parcel.writeString(closeRatio)
        parcel.writeString(abnormalRatio)
        parcel.writeString(onlineRatio)
        parcel.writeString(offlineRatio)
        if (null != close) {
            parcel.writeInt(1)
            parcel.writeInt(close!!)
        } else {
            parcel.writeInt(0)
        }
        if (null != offline) {
            parcel.writeInt(1)
            parcel.writeInt(offline!!)
        } else {
            parcel.writeInt(0)
        }
        if (null != online) {
            parcel.writeInt(1)
            parcel.writeInt(online!!)
        } else {
            parcel.writeInt(0)
        }
        if (null != open) {
            parcel.writeInt(1)
            parcel.writeInt(open!!)
        } else {
            parcel.writeInt(0)
        }
        if (null != total) {
            parcel.writeInt(1)
            parcel.writeInt(total!!)
        } else {
            parcel.writeInt(0)
        }
    }

    /**
     * The object is named CREATOR so the framework can find it when unparcelling a LightInfo.
     */
    companion object CREATOR : Parcelable.Creator<LightInfo> {
        override fun createFromParcel(parcel: Parcel): LightInfo {
            return LightInfo(parcel)
        }

        /**
         * Returns an empty array of the requested size, which the framework fills.
         */
        override fun newArray(size: Int): Array<LightInfo?> {
            return arrayOfNulls(size)
        }
    }
}
