package cn.quanebex.ims.data.protocol

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 我的故障列表项
 */
@Parcelize
data class Error(
        var id: String? = null,
        var description: String? = null,//描述
        var regionName: String? = null,
        var state: Int? = null,//状态
        var submitTime: Long? = null//提交时间
) : Parcelable
