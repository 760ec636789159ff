/*
 * Area tree node that carries its own children in nodes, so a whole building, floor and room
 * hierarchy travels through one Parcel. writeToParcel and createFromParcel must list the fifteen
 * fields in the same order, since the Parcel keeps no field names.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * A node of the area tree (building, floor, room) that the building controls filter by.
 */
data class Node(
    var address: String? = null,
    var code: String? = null,
    var id: String? = null,
    var nodes: List<Node>? = null,
    var pid: String? = null,
    var pointPositionName: String? = null,
    var remark: String? = null,
    var isSelect: Boolean = false,
    var state: String? = null,
    var deviceCount: Int = 0,
    var sysCode: String? = null,
    var sysId: String? = null,
    var text: String? = null,
    var type: String? = null,
    var searchString: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address)
        parcel.writeString(code)
        parcel.writeString(id)
        // Writes the child count and then each child through this same method, so the subtree is
        // written depth first; a null list is written as a marker that reads back as null.
        parcel.writeTypedList(nodes)
        parcel.writeString(pid)
        parcel.writeString(pointPositionName)
        parcel.writeString(remark)
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeString(state)
        parcel.writeInt(deviceCount)
        parcel.writeString(sysCode)
        parcel.writeString(sysId)
        parcel.writeString(text)
        parcel.writeString(type)
        parcel.writeString(searchString)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Node> = object : Parcelable.Creator<Node> {
            override fun createFromParcel(parcel: Parcel) = Node(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.createTypedArrayList(this), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readInt(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Node?> = arrayOfNulls(size)
        }
    }
}
