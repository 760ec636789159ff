package com.quanebex.clpc.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 通讯录分组（部门）和它的成员
 */
@Parcelize
data class Group(
    var id: String? = null,
    var name: String? = null,
    var children: ArrayList<GroupMember>? = null,
    var isExpanded: Boolean = false     // 列表中是否展开
) : Parcelable
