package com.quanebex.baselib.network.domain

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 错误分页对象
 */
@SuppressLint("ParcelCreator")
data class ErrorPageObject<out T : Parcelable>(
        @SerializedName("totalRow") val totalRow: Int,
        @SerializedName("totalPage") val totalPage: Int,
        @SerializedName("currentPage") val currentPage: Int,
        @SerializedName("pageSize") val pageSize: Int,
        @SerializedName("objs") val objs: kotlin.collections.List<T>
)
