/*
 * Carries a version string and an app id between Android components as a Parcel, writing and
 * reading both nullable strings in one fixed order.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class VersionBean(var version: String? =null,var uniAppId:String?): Parcelable{
    companion object CREATOR : Parcelable.Creator<VersionBean> {
        override fun createFromParcel(parcel: Parcel): VersionBean {
            return VersionBean(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<VersionBean?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // This order must match createFromParcel: version first, then uniAppId.
        dest.writeString(version)
        dest.writeString(uniAppId)
    }

}
