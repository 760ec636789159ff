/*
 * Carries one visitor record across Android Parcels: the guest, the person visited, the visit and
 * leave times, a QR code address and scene strings. writeToParcel writes all fifteen fields in
 * declaration order, and the private constructor reads them in that same order. Reordering either
 * side alone would misalign every later field. isVisit is the only field that is not a String, and
 * it uses a presence flag.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class VisitorHistory(
    var guestName:String?,//访客姓名
    var id: String?,
    var H5url:String?,
    var inviateName:String?,//被访人
    var isVisit:Boolean?,
    var leaveTime:String?,//访问离开时间
    var phone:String?,//访客电话
    var qRCodeUrl:String?,//二维码地址
    var sceneId:String?,
    var sceneName:String?,
    var scenePath:String?,
    var unit:String?,//被访人单位
    var userId: String?,//用户编号
    var visitPurpose:String?,
    var visitTime:String?//访问时间
): Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        // presence flag, then the value
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guestName)
        parcel.writeString(id)
        parcel.writeString(H5url)
        parcel.writeString(inviateName)
        // Copying the var property into a local lets the null check smart-cast it to Boolean.
        val visit = isVisit
        // null is written as 0; true as 1, 1; false as 1, 0. The constructor reads the second int
        // only when the first is nonzero.
        if (visit != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (visit) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(leaveTime)
        parcel.writeString(phone)
        parcel.writeString(qRCodeUrl)
        parcel.writeString(sceneId)
        parcel.writeString(sceneName)
        parcel.writeString(scenePath)
        parcel.writeString(unit)
        parcel.writeString(userId)
        parcel.writeString(visitPurpose)
        parcel.writeString(visitTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisitorHistory> {
        override fun createFromParcel(parcel: Parcel): VisitorHistory {
            return VisitorHistory(parcel)
        }

        override fun newArray(size: Int): Array<VisitorHistory?> {
            return arrayOfNulls(size)
        }
    }

}
