package com.quanebex.baselib.network.domain

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 返回的分页对象列表的列表
 */
@SuppressLint("ParcelCreator")
data class PageListListObject<T : Parcelable>(
        @SerializedName("message") val msg: String,
        @SerializedName("code") val code: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("data") val obj: List<T>
)
