/*
 * Models a tree node with an id, area id, text, type and an optional list of child nodes, and
 * flattens the whole tree into a Parcel and back. Writing recurses depth-first through inc, and
 * each child lays down its full record inline. Reading rebuilds the children by calling the same
 * CREATOR recursively, so both sides must keep one field order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class MyHome(
        var id: String?,
        var areaId: String?,
        var inc: List<MyHome>?,
        var text: String?,
        var type: String?
):Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().run { if(this!=0){
                // A nonzero flag is followed by an int that sets both the starting capacity and the
                // number of children read; a 0 flag yields a null list, not an empty one.
                val size = parcel.readInt()
                val list = ArrayList<MyHome>(size)
                var i = size
                while (i != 0) {
                    list.add(
                        CREATOR.createFromParcel(
                            parcel
                        )
                    )
                    i--
                }
                list
            }else null
        },
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(areaId)
        // A null inc writes only the 0 flag, while an empty list writes 1 and then a size of 0, so
        // the reader restores an empty list rather than null.
        inc?:let {
            parcel.writeInt(0) }
        inc?.let { parcel.writeInt(1)
            parcel.writeInt(it.size)
        it.forEach {
            it.writeToParcel(parcel,0)
        }}
        parcel.writeString(text)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MyHome> {
        override fun createFromParcel(parcel: Parcel): MyHome {
            return MyHome(parcel)
        }

        override fun newArray(size: Int): Array<MyHome?> {
            return arrayOfNulls(size)
        }
    }
}
