package com.quanebex.contentlib.data.domain

import android.os.Parcelable
import com.quanebex.baselib.data.domain.User
import kotlinx.android.parcel.Parcelize

/**
 * What ReportActivity shows and reports: a content (type "0") or a comment (type "1"), built by
 * ReportPresenter.
 */
@Parcelize
data class Report(var user: User?, // 发布者
                  var id: String, // 内容或评论 id
                  var time: Long, // 发布时间戳
                  var content: String, // 内容正文或评论内容
                  var pictures: List<String>?, // 图片
                  var type: String, // 0 内容, 1 评论
                  var title: String // 内容标题
) : Parcelable
