/*
 * Carries an area record with its child Node list and moves it through a Parcel. writeToParcel and
 * Creator.createFromParcel must visit the fields in the same order, because the parcel holds no
 * field names. The nodes list is written as a presence flag, then a count, then each Node.
 * isSelect is written as the int 1 or 0.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Area(
    var address: String?,
    var code: String?,
    var id: String?,
    var nodes: List<Node>?,
    var pid: String?,
    var index: Int = 0,
    var pointPositionName: String?,
    var isSelect: Boolean = false,
    var remark: String?,
    var state: String?,
    var sysCode: String?,
    var sysId: String?,
    var text: String?,
    var type: String?
) : Parcelable {
    class Creator : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            return Area(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else List(parcel.readInt()) { Node.CREATOR.createFromParcel(parcel) as Node },
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Area?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.address)
        parcel.writeString(this.code)
        parcel.writeString(this.id)
        // A flag of 1 is followed by the size and each Node written inline, so an empty list
        // writes 1 then 0 and is read back as an empty list, not null.
        parcel.writeInt(if (this.nodes != null) 1 else 0)
        if (this.nodes != null) {
            parcel.writeInt(nodes!!.size)
            for (item in nodes!!) {
                item.writeToParcel(parcel, 0)
            }
        }
        parcel.writeString(this.pid)
        parcel.writeInt(this.index)
        parcel.writeString(this.pointPositionName)
        parcel.writeInt(if (this.isSelect) 1 else 0)
        parcel.writeString(this.remark)
        parcel.writeString(this.state)
        parcel.writeString(this.sysCode)
        parcel.writeString(this.sysId)
        parcel.writeString(this.text)
        parcel.writeString(this.type)
    }

    companion object {
        @JvmField@SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<Area> = Creator()
    }
}
