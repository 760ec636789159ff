/*
 * A points rule: how many consecutive days earn how many points, a validity status, and two Long
 * times for points expiry and rule start, made Parcelable.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Rules(
    var continueDay: Int,        //连续天数
    var continueIntegral: Int,   //连续天数积分
    var status: Int,             //状态 是否有效
    var effectiveDate: Long,     //积分有效期
    var createDate: Long         //规则生效时间
) : Parcelable {
    /**
     * Three ints are written, then two longs. createFromParcel reads the same types in the same
     * order, because a mismatch would misread every later value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel){
            writeInt(continueDay)
            writeInt(continueIntegral)
            writeInt(status)
            writeLong(effectiveDate)
            writeLong(createDate)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Rules> {
        override fun createFromParcel(parcel: Parcel): Rules {
            return Rules(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<Rules?> {
            return arrayOfNulls(size)
        }
    }
}
