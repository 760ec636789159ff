package com.quanebex.clpc.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 菜品评价
 * The comment list reads it from the server; the multi-dish evaluate screen builds one per dish
 * and posts the list as JSON, with images and videos joined into strings.
 */
@Parcelize
data class Evaluate(
    var id: String = "",
    var content: String = "",                   // 评价内容
    var evaluateType: String? = null,           // dishes 菜品评价
    var dishId: String? = null,
    var dishName: String? = null,
    var picture: String? = null,                // 菜品图片
    var name: String? = dishName,               // 显示的菜名
    var image: String? = picture,               // 显示的菜品图片
    var taste: Int = 0,                         // 口味评分
    var star: Int = 0,                          // 评分
    var imageList: ArrayList<String>? = null,   // 评价图片
    var videoList: ArrayList<String>? = null,   // 评价视频
    var images: String? = null,                 // 提交时以逗号连接的图片
    var videos: String? = null,                 // 提交时的视频
    var localVideoPath: String? = null,         // 本地视频截图
    var position: Int = 0,
    var user: User? = null,                     // 评价人
    var createDate: Long = 0
) : Parcelable
