/*
 * Parcels an elevator's live state. Each nullable Int or Boolean is written as a presence int and
 * then, only if present, its value. The non-null passedFrom is a single 0/1 int. createFromParcel
 * reads in constructor-argument order, which must match this write sequence exactly.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/*梯控状态*/
@SuppressLint("ParcelCreator")
data class ElevatorState(
    var direction: String?,             /*梯控的运动方向 up:上行  down:下行*/
    var floor: Int?,                    /*已经到达层*/
    var ifOrdered: Boolean?,   /*梯控的本地订单*/
    var passedFrom: Boolean = false,    /*是否已经经过楼层*/
    var status: Boolean?,               /*是否在线*/
    var movement: String?               /*运动方向 up:上行  down:下行 stop:停止 empty:异常/初始状态*/
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(direction)
        // floor = 3 writes 1 then 3, while floor = null writes just 0, so the reader skips the
        // value read.
        if (floor != null) {
            parcel.writeInt(1)
            parcel.writeInt(floor as Int)
        } else {
            parcel.writeInt(0)
        }
        if (ifOrdered != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (ifOrdered as Boolean) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // There is no presence flag here because passedFrom cannot be null. Adding one on only one
        // side would shift every later read, including status and movement.
        parcel.writeInt(if (passedFrom) 1 else 0)
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt((if (status as Boolean) 1 else 0))
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(movement)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ElevatorState> {
        override fun createFromParcel(parcel: Parcel): ElevatorState {
            return ElevatorState(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readInt() != 0,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ElevatorState?> {
            return arrayOfNulls(size)
        }
    }
}
