/*
 * PurseDetail holds one consumption record and writes it into a Parcel one field at a time. The
 * nested Creator, exposed through CREATOR, rebuilds the record by reading the same fields back.
 * Parcel values carry no field names, so writeToParcel and createFromParcel must keep the same
 * order and the same types.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 *  自定义的消费记录列表数据的对象
 *  这个类实现了Parcelable的接口
 * @property consumeMoney Double
 * @property consumeTime String
 * @property consumeType String
 * @property paymentType String
 * @property restaurantId String?
 * @constructor
 */
data class PurseDetail(
    val consumeMoney: Double,
    val consumeTime: String,
    val consumeType: String,
    val paymentType: String,
    val restaurantId: String?,
    var month: Int,
    var year: Int,
    val id:String
):Parcelable {

    /**
     * Zero means the object holds no special contents, such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }


    /**
     * The write order is consumeMoney, the three strings, the nullable restaurantId, month, year
     * and id, and createFromParcel reads them back in that order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeDouble(consumeMoney)
            writeString(consumeTime)
            writeString(consumeType)
            writeString(paymentType)
            writeString(restaurantId)
            writeInt(month)
            writeInt(year)
            writeString(id)
        }
    }

    /**
     * 这个类是用来如何创建一个PurseDetail对象，并且给这个对象赋值
     */
    class Creator : Parcelable.Creator<PurseDetail> {

        /**
         * 根据Parcel的结构创建一个PurseDetail的对象
         * @param source Parcel
         * @return PurseDetail
         */
        override fun createFromParcel(source: Parcel): PurseDetail {
            source.apply {
                // restaurantId is the only string read without !!, which matches its nullable
                // type. A null in any other string position throws a NullPointerException.
                return PurseDetail(
                    readDouble(),
                    readString()!!,
                    readString()!!,
                    readString()!!,
                    readString(),
                    readInt(),
                    readInt(),
                    readString()!!)
            }
        }

        /**
         * 默认产生一个给定大小的PurseDetail数组
         * @param size Int
         * @return Array<out PurseDetail?>
         */
        override fun newArray(size: Int): Array<out PurseDetail?> {
            // Every slot starts as null, and a size of 0 gives an empty array.
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * 供Parcelable机制从Parcel中创建PurseDetail对象的静态工厂
         * 通过这个PurseDetail.CREATOR就可以调用这个对象了
         * Creator这个类更像是一个工厂类一样
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PurseDetail> = Creator()
    }

}
