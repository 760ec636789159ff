/*
 * Holds one video item's fields and passes it between Android components as a Parcel. The Parcel
 * constructor must read values in exactly the order and layout that writeToParcel writes them.
 * CREATOR is the entry point the framework uses to rebuild single instances and arrays.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class VideoBean(
    var banner: Boolean?,
    var cateId: String?,
    var cateName: String?,
    var deviceName: String?,
    var coverURL: String?,
    var description: String?,
    var favorite: Boolean = false,
    var havePower: Boolean = false,
    var enableTime: Boolean = false,
    var id: String?,
    var name: String?,
    var period: String?,
    var playURL: String?,
    var recommend: Boolean = false
) : Parcelable {
    /**
     * Fields are read in writeToParcel's order. The nullable banner is read as a presence flag
     * followed by its value, so a 0 flag gives null without reading a second int.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A non-null banner takes two ints and a null one takes one, e.g. false writes 1,0 and
        // null writes 0.
        banner?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(cateId)
        parcel.writeString(cateName)
        parcel.writeString(deviceName)
        parcel.writeString(coverURL)
        parcel.writeString(description)
        // The non-null booleans take a single int each, 1 for true and 0 for false.
        parcel.writeInt(if (favorite) 1 else 0)
        parcel.writeInt(if (havePower) 1 else 0)
        parcel.writeInt(if (enableTime) 1 else 0)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(period)
        parcel.writeString(playURL)
        parcel.writeInt(if (recommend) 1 else 0)
    }

    /**
     * Returning 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoBean> {
        override fun createFromParcel(parcel: Parcel): VideoBean {
            return VideoBean(parcel)
        }

        /**
         * Returns an array of the given size with every slot null.
         */
        override fun newArray(size: Int): Array<VideoBean?> {
            return arrayOfNulls(size)
        }
    }

}
