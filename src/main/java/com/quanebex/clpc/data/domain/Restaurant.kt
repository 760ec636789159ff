/*
 * Holds one restaurant's data: counters, a collect flag, a business status, dates, coordinates and
 * address as strings, opening hours and an image list. It is Parcelable, so writeToParcel flattens
 * every field into a Parcel and CREATOR.createFromParcel rebuilds the object by reading them back
 * in the same order. The two methods must stay in step, field for field.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Restaurant(
    var collectCount: Int = 0,
    var likeCount: Int = 0,
    var commentCount: Int = 0,
    var collect: Boolean = false,
    var businessStatus: String = "0",
    var createDate: Long?,//创建时间
    var updateDate: String?,//更新时间
    var cateId: String?,//关联的 类别ID
    var lat: String?,//纬度
    var lng: String?,//经度
    var location: String?,//地址
    var description: String?,//描述
    var name: String?,
    var openTime: String?,//开门时间
    var closeTime: String?,//关门时间
    var updateId: String?,//关联的 更新人的ID
    var id: String,//iD 唯一识别码
    var createId: String?,//关联的 创建人的ID
    var imageList: MutableList<String>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(collectCount)
            writeInt(likeCount)
            writeInt(commentCount)
            // A Boolean goes out as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (collect) 1 else 0)
            writeString(businessStatus)
            // A nullable Long has no direct Parcel form, so a flag int comes first: 1 followed by
            // the value, or only 0 for null. The reader checks this flag before it calls readLong.
            if (createDate != null) {
                writeInt(1)
                writeLong(createDate!!)
            } else
                writeInt(0)
            writeString(updateDate)
            writeString(cateId)
            writeString(lat)
            writeString(lng)
            writeString(location)
            writeString(description)
            writeString(name)
            writeString(openTime)
            writeString(closeTime)
            writeString(updateId)
            writeString(id)
            writeString(createId)
            // A null imageList is written as a marker that createStringArrayList turns back into
            // null.
            writeStringList(imageList)
        }
    }

    companion object CREATOR : Parcelable.Creator<Restaurant> {
        override fun createFromParcel(parcel: Parcel): Restaurant {
            // Arguments are positional and mirror the write order, so reordering either side
            // shifts every later field. The readString()!! calls for businessStatus and id throw
            // if the parcel held null there.
            return Restaurant(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<Restaurant?> {
            return arrayOfNulls(size)
        }
    }

}
