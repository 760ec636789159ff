/*
 * Parcels a list of orders with its group, index and time; orders are nested through Order's own
 * writeToParcel and creator, so the parcel holds a flag, a count and each order in sequence before
 * the scalar fields.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DiningList(var orderList:List<Order>?,var group:Int?,var index:Int?,var time:String?):Parcelable {
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        with(parcel) {
            // each nullable value is preceded by 1 when present, 0 when null
            orderList?.let {
                writeInt(1)
                // The size goes ahead of the orders so the reader knows how many Order records to
                // pull before reaching group.
                writeInt(it.size)
                for (order in it) { order.writeToParcel(parcel,0) }
            }?: writeInt(0)
            group?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            index?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(time)
        }
    }

    override fun describeContents(): Int { return 0 }

    companion object CREATOR: Parcelable.Creator<DiningList> {
        override fun createFromParcel(parcel: Parcel): DiningList {
            val orderList:ArrayList<Order>?

            val isOrderList = parcel.readInt()

            if(isOrderList!=0){
                val size = parcel.readInt()
                orderList = ArrayList(size)
                var i = size
                // Counts down from size; a size of 0 yields an empty list, which differs from the
                // null produced when the flag is 0.
                while (i!=0){
                    val _order = Order.CREATOR.createFromParcel(parcel)
                    orderList.add(_order)
                    i--
                }
            }else{
                orderList = null
            }
            val _group = if (parcel.readInt() != 0) parcel.readInt() else null
            val _index = if (parcel.readInt() != 0) parcel.readInt() else null
            // time has no flag because writeString accepts null and readString returns it.
            val _time = parcel.readString()

            return DiningList(
                orderList,
                _group,
                _index,
                _time
            )
        }

        override fun newArray(size: Int) = Array<DiningList?>(size) { null }

    }
}
