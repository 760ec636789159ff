/*
 * Describes one banner entry with id, image, url and title, parcelled by position: writeToParcel
 * writes the four strings in constructor order and Creator.createFromParcel reads them back in the
 * same order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 视频跳转地址数据
 */
data class Banner (
        var id:String,
        var image:String,
        var url:String?,
        var title:String?):Parcelable{
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(image)
        parcel.writeString(url)
        parcel.writeString(title)
    }

    class Creator : Parcelable.Creator<Banner> {
        override fun createFromParcel(parcel: Parcel): Banner {
            // id and image are asserted non-null with !!, while url and title may be read back as
            // null.
            return Banner(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Banner?> {
            return arrayOfNulls(size)
        }
    }
}
