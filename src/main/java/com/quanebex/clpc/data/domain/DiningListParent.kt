/*
 * Groups several DiningList entries under a group and index for parceling; it writes the two
 * nullable ints with presence flags, then the item count and each DiningList with its own orders
 * nested inside, and createFromParcel rebuilds them in that order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * group and index default to 0 only when omitted; an explicit null is still allowed and written as
 * a single 0 flag.
 */
data class DiningListParent(
    var group: Int? = 0,
    var index: Int? = 0,
    var items: List<DiningList>?
):Parcelable{
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        with(parcel){
            // each nullable value is preceded by 1 when present, 0 when null
            group?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            index?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            items?.let {
                writeInt(1)
                writeInt(it.size)
                for (diningList in it) { diningList.writeToParcel(parcel,0) }
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0 }

    companion object CREATOR: Parcelable.Creator<DiningListParent> {
        override fun createFromParcel(parcel: Parcel): DiningListParent {
            val _group = if (parcel.readInt() != 0) parcel.readInt() else null
            val _index = if (parcel.readInt() != 0) parcel.readInt() else null
            val _items:ArrayList<DiningList>? =
                if (parcel.readInt()!=0){
                    val _size = parcel.readInt()
                    // The list is presized from the stored count; a count of 2 reads two
                    // DiningList records, each consuming its own flags and orders before the next
                    // begins.
                    val dst_items = ArrayList<DiningList>(_size)
                    var i = _size
                    while (i!=0){
                        val _diningList = DiningList.CREATOR.createFromParcel(parcel)
                        dst_items.add(_diningList)
                        i--
                    }
                    dst_items
                }else{
                    null
                }
            return DiningListParent(_group,_index,_items)
        }

        override fun newArray(size: Int): Array<DiningListParent?> {
            return arrayOfNulls(size)
        }

    }

}
