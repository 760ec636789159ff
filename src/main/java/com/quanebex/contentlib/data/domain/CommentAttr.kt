/*
 * Parcelable carrier for six nullable activity strings, so they can pass between Android
 * components. writeToParcel emits them in constructor order, and CREATOR reads six strings back in
 * that same order. Nulls survive the round trip, since readString can return null.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * noe 活动编号，begintime 活动开始时间   endtime 活动结束时间  tel 电话 address 地址 money = 报名费用
 */
data class CommentAttr(
        var noe: String?,
        var address: String?,
        var endtime: String?,
        var tel: String?,
        var begintime: String?,
        var money: String?
) : Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents() = 0

    /**
     * The write order here must match createFromParcel, since swapping two writes would swap those
     * fields on restore.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(noe)
        writeString(address)
        writeString(endtime)
        writeString(tel)
        writeString(begintime)
        writeString(money)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CommentAttr> = object : Parcelable.Creator<CommentAttr> {
            override fun createFromParcel(source: Parcel): CommentAttr = CommentAttr(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            override fun newArray(size: Int): Array<CommentAttr?> = arrayOfNulls(size)
        }
    }
}
