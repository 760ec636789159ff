package com.quanebex.baselib.network.domain

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Title:  分页数据包装类
 *
 */
data class PageObject<T : Parcelable>(
    /**
     * 总记录数
     */
    @SerializedName("total") val total: Int,
    /**
     * 总页数
     */
    @SerializedName("pages") val pages: Int,

    /**
     * 当前页
     */
    @SerializedName("pageNum") val pageNum: Int,
    /**
     * 分页大小
     */
    @SerializedName("pageSize") val pageSize: Int,

    /**
     * 分页数据
     */
    @SerializedName("list") val list: MutableList<T>
)
