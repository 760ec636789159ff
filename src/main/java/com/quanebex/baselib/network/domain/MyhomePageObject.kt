/*
 * Paged result block holding totals, page position and items; current and records lack
 * SerializedName, so Gson matches them by property name.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyhomePageObject<T : Parcelable>(
    @SerializedName("total")
    val total: Int,
    @SerializedName("pages")
    val pages: Int,
    @SerializedName("pageNum")
    val pageNum: Int,
    @SerializedName("pageSize")
    val pageSize: Int,
    @SerializedName("list")
    val list: kotlin.collections.List<T>,
    val current: Int,
    val records: kotlin.collections.List<T>
)
