/*
 * Represents one points record, either a withdrawal or a reward, with its amount, timestamp,
 * month, year, total and id. It parcels the record by writing each field in a fixed order that
 * createFromParcel reads back positionally.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Integral(
    var type: String, // 1.提现2.奖励
    var sno: String?, // 提现单号
    var tranIntegral: String, // 积分值：提现减，奖励加
    var createDate: Long, // 时间
    var month: Int, // 月份
    var sum: Float, // 总和
    var year: Int, // 年份
    var id: String // 积分Id
):Parcelable {

    /**
     * Only sno may be null here. The sequence mixes strings, a long, ints and a float, so a
     * swapped pair would misread the data rather than fail.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(sno)
        parcel.writeString(tranIntegral)
        parcel.writeLong(createDate)
        parcel.writeInt(month)
        parcel.writeFloat(sum)
        parcel.writeInt(year)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Integral> {
        override fun createFromParcel(parcel: Parcel): Integral {
            // The !! on type, tranIntegral and id throws NullPointerException if the parcel holds
            // null at that position.
            return Integral(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt(),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Integral?> {
            return arrayOfNulls(size)
        }
    }
}
