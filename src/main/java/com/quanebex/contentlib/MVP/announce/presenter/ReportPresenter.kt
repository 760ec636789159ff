/*
 * Converts a content post, a comment or a reply into a Report. Posts are tagged with type "0", and
 * comments and replies with type "1". content2Report and comment2Report start from a Report filled
 * with empty or zero defaults and copy over only the source fields that are present, so any
 * missing field keeps its default.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.text.TextUtils
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.data.domain.Reply
import com.quanebex.contentlib.data.domain.Report

object ReportPresenter {
    /**
     * A null content gives null. The time is copied only when createTime is non-null and non-zero,
     * so a null or 0 time leaves the report at 0L.
     */
    fun content2Report(content: Content?): Report? {
        if (content == null) return null
        val report = Report(null, "", 0L, "", null, "0", "")
        content.createUser?.also {
            report.user = it
        }
        report.id = content.id
        report.type = "0"
        content.images?.also {
            report.pictures = it
        }
        if(content.createTime != null && content.createTime != 0L){
            report.time = content.createTime!!
        }
        if (!TextUtils.isEmpty(content.title)) {
            report.content = content.title!!
        }
        if (!TextUtils.isEmpty(content.title)) {
            report.title = content.title
        }
        return report
    }


    /**
     * A null comment gives null. Media is copied only when the list is non-null and non-empty, and
     * content is copied only when the text is non-empty.
     */
    fun comment2Report(comment: ContentEvaluate?): Report? {
        if (comment == null) return null
        val report = Report(null, "", 0L, "", null, "0", "")
        comment.commentUser?.also {
            report.user = it
        }
        report.id = comment.id
        report.type = "1"
        if (comment.medias != null && comment.medias!!.isNotEmpty()) {
            report.pictures = comment.medias!!
        }
        if (comment.createTime != 0L) {
            report.time = comment.createTime
        }
        if (!TextUtils.isEmpty(comment.commentContent)) {
            report.content = comment.commentContent
        }
        return report

    }

    // A reply under a comment is reported as a comment, type "1".
    fun reply2Report(reply: Reply): Report =
        Report(reply.commentUser, reply.id, reply.createTime ?: 0L, reply.commentContent ?: "", reply.medias, "1", "")

}
