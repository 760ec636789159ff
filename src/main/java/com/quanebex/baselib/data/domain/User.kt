package com.quanebex.baselib.data.domain

import android.os.Parcelable
import com.quanebex.baselib.utils.TimeUtils
import kotlinx.android.parcel.Parcelize

/**
 * 用户信息
 */
@Parcelize
data class User(
    var id: String,
    // 用户名
    var userName: String? = null,
    // 令牌
    var token: String? = null,
    // 头像路径
    var headImg: String? = null,
    // 真实姓名
    var realName: String? = null,
    // 注册时间
    var registerDate: Long = TimeUtils.getCurTimeMills(),
    // 性别
    var sex: String? = "男",
    //生日
    var birthday: String? = null,
    // 手机
    var mobilePhone: String? = null,
    // 是否启用
    var isEnabled: String? = null,
    // 审核状态
    var auditingState: String?= null,
    // 菜单按钮
    var urls: Set<String>? = null,
    //组织id
    var organizationId: String? = null,
    // 员工信息
    var employee:UserEmployee?,
    // 应用许可
    var appAllow : String? = null
):Parcelable
