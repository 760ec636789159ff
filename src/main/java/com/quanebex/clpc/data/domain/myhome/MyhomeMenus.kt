package com.quanebex.clpc.data.domain.myhome

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 我的家板块（套餐）：url 是板块代码（entrance、SOCKET、energy、elevator、car、IICS、hvac、life、
 * light、video）
 */
@Parcelize
data class MyhomeMenus(
    var name: String? = null,
    var url: String? = null
) : Parcelable
