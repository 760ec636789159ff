/*
 * Parcels an elevator order made of direction, two floor strings and a nullable passedFrom flag.
 * The writer and the reader must keep one field order. The nullable Boolean travels as a presence
 * int, followed by a 0/1 value only when it is present.
 */
package com.quanebex.entrancelib.data.domain

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/*梯控订单信息*/
@SuppressLint("ParcelCreator")
data class ElevatorOrderInfo(
    var direction: String?, //梯控的运动方向 up:上行  down:下行 ，可前往多个楼层的时候以“-”进行分隔，至此需要联立上下行标识才能识别出前往的楼层
    var fromFloor: String?, //下单时显示的从楼层, 如 B1 、1 、2、 当前只用来获取门禁二维码时进行判断梯控用 取货码取货下单不需要梯控
    var passedFrom: Boolean?, //经过起始层的标志，true为经过起始层，传起始层运动方向（上行或下行）；false为不经过，传向目标运动方向上的下一层的物理楼层。
    var toFloor: String?     //终止楼层
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(direction)
        parcel.writeString(fromFloor)
        // passedFrom = false writes 1 then 0, while null writes only 0, so the reader can tell
        // absence apart from false.
        parcel.writeInt(if(passedFrom != null) 1 else 0)
        if(passedFrom != null) parcel.writeInt(if (passedFrom as Boolean) 1 else 0)
        parcel.writeString(toFloor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ElevatorOrderInfo> {
        override fun createFromParcel(parcel: Parcel): ElevatorOrderInfo {
            return ElevatorOrderInfo(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ElevatorOrderInfo?> {
            return arrayOfNulls(size)
        }
    }
}
