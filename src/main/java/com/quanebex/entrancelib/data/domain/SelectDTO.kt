/*
 * Holds a named, selectable group of LightDevice objects with a type string, and flattens it into
 * an Android Parcel. writeToParcel writes the fields in declaration order, and the private Parcel
 * constructor reads them back in that same order. Changing the order on one side only would shift
 * every later read. CREATOR is the entry Android uses to rebuild instances through that
 * constructor.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.LightDevice

data class SelectDTO(
    var id:String?=null,
    var name:String?=null,
    var devices: List<LightDevice>?=null,
    var isSelected:Boolean= false,
    var type:String="0"
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        // presence flag, then element count, then each device
        if (parcel.readInt() != 0) List(parcel.readInt()) {
            parcel.readParcelable<LightDevice>(SelectDTO::class.java.classLoader) as LightDevice
        } else null,
        parcel.readInt() != 0,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        val list = devices
        // Two devices are written as 1, 2, device, device; a null list is a single 0.
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (device in list) {
                parcel.writeParcelable(device, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (isSelected) 1 else 0)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectDTO> {
        override fun createFromParcel(parcel: Parcel): SelectDTO {
            return SelectDTO(parcel)
        }

        override fun newArray(size: Int): Array<SelectDTO?> {
            return arrayOfNulls(size)
        }
    }

}
