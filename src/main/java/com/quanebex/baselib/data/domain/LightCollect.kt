/*
 * Groups LightDevice items under an area, with selection and expansion flags, and moves the group
 * through a Parcel. Writing and reading use the same order: the area id, the two flags as 1 or 0,
 * the list as a presence flag then a count and the items, and last the text.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class LightCollect(
    var areaId: String?,
    var isSelect: Boolean=false,
    var isExpanded: Boolean=true,
    var dtoList: MutableList<LightDevice>? = null,
    var text: String
):Parcelable{
    class Creator : Parcelable.Creator<LightCollect> {
        override fun createFromParcel(parcel: Parcel): LightCollect {
            return LightCollect(
                parcel.readString(), parcel.readInt() != 0, parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { LightDevice.CREATOR.createFromParcel(parcel) as LightDevice },
                parcel.readString() ?: ""
            )
        }

        override fun newArray(size: Int): Array<LightCollect?> {
            return arrayOfNulls(size)
        }
    }
    override fun describeContents(): Int  = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.areaId)
        parcel.writeInt(if (this.isSelect) 1 else 0)
        parcel.writeInt(if (this.isExpanded) 1 else 0)
        parcel.writeInt(if (this.dtoList != null) 1 else 0)
        if (this.dtoList != null) {
            parcel.writeInt(dtoList!!.size)
            for (item in dtoList!!) {
                item.writeToParcel(parcel,0)
            }
        }
        parcel.writeString(this.text)
    }

    companion object {
        @JvmField@SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<LightCollect> = Creator()
    }
}
