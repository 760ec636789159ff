/*
 * A comment reply passed between screens as a Parcelable written by hand. writeToParcel and the
 * Parcel constructor must keep the same field order and encoding. A nullable Long is written as a
 * presence flag followed by the value.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.User

/**
 * One reply under a comment (ContentEvaluate.replies); the server sends it in the comment's shape.
 */
data class Reply(
    var id: String, // id主键
    var createTime: Long?, // 创建时间戳
    var commentContent: String?, // 回复内容
    var replyCommentId: String?, // 回复评价id
    var replyUserId: String?, // 回复评价用户id
    var commentUser: User?, // 回复用户
    var replyUser: User?, // 被回复用户
    var medias: MutableList<String>? // 附件(图片)
) : Parcelable {

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Reply::class.java.classLoader),
        parcel.readParcelable(Reply::class.java.classLoader),
        parcel.createStringArrayList()
    )

    /**
     * The field order here is the order the Parcel constructor reads in; changing one without the
     * other misreads every following field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id must be non-null, because the reading constructor applies !! to it.
        parcel.writeString(id)
        // A Parcel cannot hold a null long, so 1 or 0 is written first; the reader reads the long
        // only after a 1.
        if (createTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(createTime!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(commentContent)
        parcel.writeString(replyCommentId)
        parcel.writeString(replyUserId)
        // writeParcelable also records the class name, which readParcelable resolves with this
        // class's loader.
        parcel.writeParcelable(commentUser, flags)
        parcel.writeParcelable(replyUser, flags)
        // A null medias list round-trips as null through writeStringList and
        // createStringArrayList.
        parcel.writeStringList(medias)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Reply> {
        override fun createFromParcel(parcel: Parcel): Reply {
            return Reply(parcel)
        }

        override fun newArray(size: Int): Array<Reply?> {
            return arrayOfNulls(size)
        }
    }
}
