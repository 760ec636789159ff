package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 充值的实体
 * @property giftMoney Double 赠送金额
 * @property walletMoney Double 充值金额
 * @property rechargeMoney Double 实收金额
 * @property isSelect Boolean 是否选择,默认是不选择
 * @property ids String?   充值的金额对应的ID
 * @constructor
 */
data class Recharge(
    var giftMoney: Double = 0.0,
    var walletMoney: Double = 0.0,
    var rechargeMoney: Double = 0.0,
    var deductionsMoney :Double = 0.0,
    var ids: String? = null,
    var isSelect: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel; deductionsMoney sits between
     * rechargeMoney and ids, so a change here must be made on both sides.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeDouble(giftMoney)
            writeDouble(walletMoney)
            writeDouble(rechargeMoney)
            writeDouble(deductionsMoney)
            writeString(ids)
            // The Boolean is stored as an Int, 1 for true and 0 for false, and read back as
            // readInt() != 0.
            writeInt((if (isSelect) 1 else 0))
        }
    }

    class Creator : Parcelable.Creator<Recharge> {
        /**
         * 根据Parcel中的数据创建一个Recharge对象
         * @param source Parcel
         * @return Recharge
         */
        override fun createFromParcel(source: Parcel): Recharge {
            source.apply {
                // Arguments are positional, so the four Doubles come back as giftMoney,
                // walletMoney, rechargeMoney and deductionsMoney in the order they were written.
                return Recharge(
                readDouble(),
                readDouble(),
                readDouble(),
                readDouble(),
                readString(),
                readInt()!=0)
            }
        }

        /**
         * 产生一个给定大小的Recharge数组
         * @param size Int
         * @return Array<out Recharge?>
         */
        override fun newArray(size: Int): Array<out Recharge?> {
            return  arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * 供Parcelable机制从Parcel中创建Recharge对象的静态工厂
         * 其中的JvmField可以将伴生对象的普通字段转换到静态字段中
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Recharge> = Creator()
    }

}
