/*
 * Holds one content item's text, counters, login-user flags and author, and lets Android pass it
 * between components as a Parcelable. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Each nullable list, object or Long is preceded by an int flag, 1 for
 * present and 0 for null, so the reader knows whether a value follows. Booleans travel as ints, 1
 * for true and 0 for false. The item also feeds a marquee view, which scrolls its title.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcel
import android.os.Parcelable
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.utils.TimeUtils
import com.sunfusheng.marqueeview.IMarqueeItem

data class Content(
        var text: String? ,
        var id: String  ,
        var channelId: String ="" ,
        var title: String = "",
        var digest: String? ,
        var coverImage: String?,
        var author: String? ,
        var commentNum: Int = 0,
        var createDate: String = "",
        var registerUser: List<User>? , //赞成注册用户列表
        var likeOfLoginUser: Boolean=false,//登陆用户是否点赞
        var collectOfLoginUser: String? ,//登陆用户是否收藏
        var overageRegisterNum: Int = 0, //剩余名额
        var registerOfLoginUser: Boolean=false,//登陆用户是否报名
        var attr: CommentAttr ? ,
        var isComment:String="",
        var isLike: String="",
        var isCollect:String="",
        var createTime:Long?,//实际发表时间
        var nowTime:Long= TimeUtils.getCurTimeMills(),//时间戳，用于获取相对时间
        var createUser:User,
        var likeNum:Int = 0,
        var contentType:ContentType?,
        var images:List<String>?
) : Parcelable, IMarqueeItem {

    /**
     * The marquee shows only the title; an empty title gives an empty line.
     */
    override fun marqueeMessage(): CharSequence= title

    /**
     * Must mirror writeToParcel step by step; adding or reordering a field on one side only shifts
     * every later read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt()!=0) {
                // Example: two users were written as 1, 2, user, user; the flag 1 was consumed
                // above, and this reads the count 2 and then both users.
                val list = ArrayList<User>()
                // The count is read once, as the loop bound, before any user is read.
                for (i in 0 until parcel.readInt()) {
                    list.add(parcel.readParcelable(Content::class.java.classLoader))
                }
                list
            } else {
                null
            },
            parcel.readInt()!=0,
            parcel.readString(),
            parcel.readInt(),
            parcel.readInt()!=0,
            if (parcel.readInt()!=0) CommentAttr.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt()!=0) parcel.readLong() else null,
            parcel.readLong(),
            parcel.readParcelable(Content::class.java.classLoader),
            parcel.readInt(),
            if (parcel.readInt()!=0) parcel.readParcelable(ContentType::class.java.classLoader) else null,
            parcel.createStringArrayList()
    ) {
    }

    /**
     * Writes nullable members behind a presence flag so the constructor can restore null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(id)
        parcel.writeString(channelId)
        parcel.writeString(title)
        parcel.writeString(digest)
        parcel.writeString(coverImage)
        parcel.writeString(author)
        parcel.writeInt(commentNum)
        parcel.writeString(createDate)
        // A null list writes only 0, while an empty list writes 1 and then 0.
        if (registerUser != null) {
            parcel.writeInt(1)
            parcel.writeInt(registerUser!!.size)
            registerUser!!.forEach { parcel.writeParcelable(it, flags) }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(if (likeOfLoginUser) 1 else 0)
        parcel.writeString(collectOfLoginUser)
        parcel.writeInt(overageRegisterNum)
        parcel.writeInt(if (registerOfLoginUser) 1 else 0)
        // CommentAttr writes itself directly, with no class name, so the reader calls its CREATOR
        // rather than readParcelable.
        if (attr != null) {
            parcel.writeInt(1)
            attr!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(isComment)
        parcel.writeString(isLike)
        parcel.writeString(isCollect)
        if(createTime!=null){
            parcel.writeInt(1)
            parcel.writeLong(createTime!!)
        }else{
            parcel.writeInt(0)
        }
        // Keeps the original timestamp, because the constructor passes the read value instead of
        // using the current-time default.
        parcel.writeLong(nowTime)
        parcel.writeParcelable(createUser, flags)
        parcel.writeInt(likeNum)
        if(contentType!=null){
            parcel.writeInt(1)
            parcel.writeParcelable(contentType, 0)
        }else{
            parcel.writeInt(0)
        }
        // The constructor reads this back with createStringArrayList, which also handles a null
        // list.
        parcel.writeStringList(images)
    }

    /**
     * 0 means no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Content> {
            override fun createFromParcel(parcel: Parcel): Content {
                return Content(parcel)
            }

            override fun newArray(size: Int): Array<Content?> {
                return arrayOfNulls(size)
            }
        }
    }
}
