/*
 * Holds one group member's profile and flag fields as nullable strings, and lets Android pass the
 * object between components by writing it into a Parcel and rebuilding it from one. writeToParcel
 * and CREATOR.createFromParcel share one positional order: eleven strings from id through type are
 * written, then read back into the constructor in that same sequence.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class GroupMember(
    var id: String? = null,
    var userId: String? = null,
    var name: String? = "暂无",
    var organizationName: String? = "暂无",
    var headImg: String? = "",
    var phone: String? = "暂无",
    var status: String? = "暂无",
    var isExecutives: String? = "0", // 是否为集团执行官手机号，0 否，1 是
    var executivesModel: String? = "0",//集团执行官 is_executives 下权限模式，0 否，1 是
    var isCollection: String? = "0",//是否被收藏，0 否，1 是
    var type: String? = "1" // 1 其他用户，2 集团执行官
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(userId)
        dest.writeString(name)
        dest.writeString(organizationName)
        dest.writeString(headImg)
        dest.writeString(phone)
        dest.writeString(status)
        dest.writeString(isExecutives)
        dest.writeString(executivesModel)
        dest.writeString(isCollection)
        dest.writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<GroupMember> {
        override fun createFromParcel(parcel: Parcel): GroupMember {
            // Every argument is passed explicitly, so a field written as null comes back null
            // rather than taking its constructor default. Adding or reordering a property needs
            // the same change in both lists.
            return GroupMember(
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
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GroupMember?> {
            return arrayOfNulls(size)
        }
    }

}
