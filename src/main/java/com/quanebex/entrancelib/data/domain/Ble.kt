/*
 * A Bluetooth door with four string fields and two flags, parcelled by hand. Each flag is written
 * as an int, 1 or 0. selected is parcelled as well, so a door handed to another screen keeps its
 * selection.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

/*蓝牙门禁*/
data class Ble(
    var bleId: String? = null,          /*门禁设备id*/
    var bleName: String? = null,        /*门禁名称*/
    var state: String? = null,          /*门状态：1 开启，0 关闭*/
    var operation: String? = null,      /*0 只能关，1 只能开，2 都可以*/
    @get:JvmName("getIs_rolling")
    var is_rolling: Boolean = false,    /*卷帘门*/
    var selected: Boolean = false       /*访客授权时已选中*/
) : Parcelable {

    /**
     * The same flag as selected: DoorSelectActivity and its adapter read and clear it under this
     * name.
     */
    var isSelected: Boolean
        get() = selected
        /**
         * Fixes the setter's JVM name to setIsSelected for Java callers.
         */
        @JvmName("setIsSelected")
        set(value) {
            selected = value
        }

    /**
     * With the property getter renamed to getIs_rolling, Java callers can also read the flag as
     * is_rolling().
     */
    fun is_rolling(): Boolean = is_rolling

    /**
     * Order is bleId, bleName, state, operation, is_rolling, selected, matching createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bleId)
        parcel.writeString(bleName)
        parcel.writeString(state)
        parcel.writeString(operation)
        // A flag goes in as 1 or 0, and any non-zero int reads back as true.
        parcel.writeInt(if (is_rolling) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Entrance reads its doors inline through Ble.createFromParcel, so the companion is the
     * CREATOR itself.
     */
    companion object CREATOR : Parcelable.Creator<Ble> {
        /**
         * Reads the six fields in write order straight into the primary constructor, with no
         * separate Parcel constructor.
         */
        override fun createFromParcel(parcel: Parcel): Ble {
            return Ble(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Builds an empty array of the given size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<Ble?> {
            return arrayOfNulls(size)
        }
    }
}
