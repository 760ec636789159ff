package com.quanebex.clpc.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 下单支付的返回：msg 为支付宝订单信息，wx 为微信支付参数，sn 为支付流水号
 */
@Parcelize
data class Pay(
    var msg: String? = null,
    var sn: String? = null,
    var wx: wx? = null
) : Parcelable
