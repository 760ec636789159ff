/*
 * Holds one payment-method option together with a mutable select flag.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 支付方式（字典项）：code 0 钱包，1 支付宝，2 微信支付
 */
@Parcelize
data class GroupCode(
    var id: String? = null,
    var code: String = "",
    var name: String? = null,
    var select: Boolean = false     // 支付方式列表中已选中
) : Parcelable {
    val isSelect: Boolean
        get() = select
}
