/*
 * Describes one home screen entry with an optional icon resource, a label and an action name, and
 * makes it parcelable.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class HomeOperate(
    var defaultDrawable: Int? = null,//默认图标
    var name: String? = null, //名称
    var operateName: String? = null //操作类型，点击时的操作
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // 先写入是否存在标记，再写入图标值
        val drawable = defaultDrawable
        // A Parcel has no null int, so a 1 or 0 flag goes first. Icon 5 writes 1 then 5, and null
        // writes only 0.
        if (drawable != null) {
            parcel.writeInt(1)
            parcel.writeInt(drawable)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(operateName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeOperate> {
        override fun createFromParcel(parcel: Parcel): HomeOperate {
            // Arguments evaluate left to right, so the flag is read before the icon value, and
            // both before the two strings. This matches the write order.
            return HomeOperate(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HomeOperate?> {
            return arrayOfNulls(size)
        }
    }

}
