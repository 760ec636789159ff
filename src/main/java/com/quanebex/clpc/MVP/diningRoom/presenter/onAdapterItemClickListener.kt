/*
 * Click callback giving the item position and its Parcelable item. T is contravariant.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.os.Parcelable

interface onAdapterItemClickListener<in T:Parcelable> {
    fun itemClick(position:Int,t:T)
}
