/*
 * A scene with an id, a title, its light devices and a selection flag, parcelled by hand. Devices
 * go through LightDevice's own CREATOR as a typed list.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.LightDevice

data class Scene(
    var id: String?,
    var title: String?,
    var devices: List<LightDevice>?,
    var isSelect: Boolean = false
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order; a null devices list comes back as null, since
     * writeTypedList marks it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArrayList(LightDevice.CREATOR),
        parcel.readInt() != 0
    )

    /**
     * Order is id, title, devices, isSelect, matching the private constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeTypedList(devices)
        // The flag is written as 1 or 0 and read back as any non-zero value.
        parcel.writeInt(if (isSelect) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The static CREATOR that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<Scene> {
        override fun createFromParcel(parcel: Parcel): Scene {
            return Scene(parcel)
        }

        override fun newArray(size: Int): Array<Scene?> {
            return arrayOfNulls(size)
        }
    }
}
