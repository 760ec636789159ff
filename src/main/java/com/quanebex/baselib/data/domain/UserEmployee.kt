package com.quanebex.baselib.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 员工信息
 */
@Parcelize
data class UserEmployee(
        var id: String,
        // 姓名
        var name: String? = "暂无",
        // 点赞数
        var likeNum: Int? = 1,
        // 高管模式
        var executivesModel: String? = "0",
        // 组织名称
        var organizationName: String? = "0",
        // 是否高管
        var isExecutives: String? = "0"
):Parcelable
