/*
 * Carries a named group, its on/off state and an optional list of LightDevice objects across a
 * Parcel. The list uses the same layout as Event's: a presence flag, a count, then each element.
 * Here each element is written with writeParcelable and read back with readParcelable.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.LightDevice

data class Group(
    var groupId: String?,
    var groupName: String?,
    var state: Boolean = false,
    var `object`: MutableList<LightDevice>?
) : Parcelable {

    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            ArrayList<LightDevice>(size).apply {
                for (i in 0 until size) {
                    // readParcelable resolves each element's class through this class's loader.
                    // The !! means a null element in the parcel throws instead of being added to
                    // the list.
                    add(parcel.readParcelable<LightDevice>(Group::class.java.classLoader)!!)
                }
            }
        } else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeInt(if (state) 1 else 0)

        if (`object` != null) {
            // 1 marks a present list. A null list writes only 0, so the constructor reads no
            // count.
            parcel.writeInt(1)
            parcel.writeInt(`object`!!.size)
            `object`!!.forEach { lightDevice ->
                parcel.writeParcelable(lightDevice,flags)
            }
        }else{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Group> {
        override fun createFromParcel(parcel: Parcel): Group {
            return Group(parcel)
        }

        override fun newArray(size: Int): Array<Group?> {
            return arrayOfNulls(size)
        }
    }

}
