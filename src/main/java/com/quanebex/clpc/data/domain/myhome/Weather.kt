package com.quanebex.clpc.data.domain.myhome

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 天气
 */
@Parcelize
data class Weather(
    var cityName: String? = null,
    var temperature: String? = null,    // 温度，℃
    var humidity: String? = null,       // 湿度，%
    var quality: String? = null,        // 空气质量
    var info: String? = null            // 天气
) : Parcelable
