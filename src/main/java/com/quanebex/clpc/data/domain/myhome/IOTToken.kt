package com.quanebex.clpc.data.domain.myhome

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 我的家能耗（物联网平台）token，打开小程序时作为 Cookie
 */
@Parcelize
data class IOTToken(
    var token: String? = null
) : Parcelable
