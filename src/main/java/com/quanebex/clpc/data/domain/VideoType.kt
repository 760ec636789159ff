/*
 * Carries a video category record through Android Parcels. Each nullable number or boolean is
 * stored behind a presence flag. writeToParcel and the Parcel constructor must keep the same field
 * order and flag layout.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class VideoType(
        var createTime: Long?,
        var id: String?,
        var name: String?,
        var sortOrder: Int?,
        var status: Boolean?,
        var updateTime: Long?,
        var valid: Boolean?
) : Parcelable {
    /**
     * Each readInt() != 0 check consumes the presence flag first, so the value read that follows
     * happens only when the writer stored one.
     */
    constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) parcel.readLong() else null,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
            if (parcel.readInt() != 0) parcel.readLong() else null,
            if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, createTime 5 writes int 1 then long 5. A null writes only int 0, which the
        // reader maps back to null without reading a long.
        createTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(id)
        parcel.writeString(name)
        sortOrder?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // status and valid are written as 1 or 0 after their flag, so a true status becomes 1,1.
        status?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        updateTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        valid?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * No file descriptors are written, so this is 0.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<VideoType> {
        override fun createFromParcel(parcel: Parcel): VideoType {
            return VideoType(parcel)
        }

        override fun newArray(size: Int): Array<VideoType?> {
            return arrayOfNulls(size)
        }
    }

}
