package com.quanebex.clpc.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 订单组合统计：套餐名称和份数
 */
@Parcelize
data class OrderCombination(
    var name: String = "",
    var count: Double = 0.0
) : Parcelable
