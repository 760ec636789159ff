/*
 * A Parcelable record of a comment on a piece of content, with review status, reply links, the
 * commenting user, attached media and its replies. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR builds instances through that constructor.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.User

data class ContentEvaluate(
    var checkStatus: String, // 审核状态
    var id: String, // id主键
    var channelId: String, // 频道id
    var createDate: String, // 创建时间
    var createTime: Long, // 创建时间戳
    var contentId: String, // 内容id
    var contentUserId: String, // 内容发布者
    var contentTitle: String, // 内容标题
    var commentContent: String, // 评价内容
    var replyCommentId: String?, // 回复评价id
    var replyUserId: String?, //回复评价用户id
    var checkUserId: String?, // 审核用户
    var checkOpinion: String?, // 审核意见
    var isRecommend: String?, //是否推荐, 1推荐
    var commentUser: User?, // 评论用户
    var medias: MutableList<String>?, // 附件(图片:视频:附件)
    var replies: MutableList<Reply>?, // 回复内容
    ) : Parcelable {

    /**
     * Reads must follow writeToParcel's order field by field. The nine non-null strings use !!, so
     * a null written for any of them throws on read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ContentEvaluate::class.java.classLoader),
        parcel.createStringArrayList(),
        // presence flag, then count, then each reply
        if (parcel.readInt() != 0) {
            // The count read here matches the size written after the presence flag. For example,
            // two replies are stored as 1, 2, then two reply bodies.
            val count = parcel.readInt()
            ArrayList<Reply>(count).apply {
                for (index in 0 until count) {
                    // Each reply is rebuilt by Reply's own creator from the same parcel position,
                    // in written order.
                    add(Reply.CREATOR.createFromParcel(parcel) as Reply)
                }
            }
        } else {
            // A flag of 0 restores null. An empty list is written as 1, 0 and comes back as an
            // empty list, not null.
            null
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkStatus)
        parcel.writeString(id)
        parcel.writeString(channelId)
        parcel.writeString(createDate)
        parcel.writeLong(createTime)
        parcel.writeString(contentId)
        parcel.writeString(contentUserId)
        parcel.writeString(contentTitle)
        parcel.writeString(commentContent)
        parcel.writeString(replyCommentId)
        parcel.writeString(replyUserId)
        parcel.writeString(checkUserId)
        parcel.writeString(checkOpinion)
        parcel.writeString(isRecommend)
        parcel.writeParcelable(commentUser, flags)
        parcel.writeStringList(medias)
        // The local copy lets the nullable var property be checked once and used as non-null.
        val replyList = replies
        if (replyList != null) {
            parcel.writeInt(1)
            parcel.writeInt(replyList.size)
            for (reply in replyList) {
                reply.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so the platform can find it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<ContentEvaluate> {
        override fun createFromParcel(parcel: Parcel): ContentEvaluate {
            return ContentEvaluate(parcel)
        }

        override fun newArray(size: Int): Array<ContentEvaluate?> {
            return arrayOfNulls(size)
        }
    }
}
