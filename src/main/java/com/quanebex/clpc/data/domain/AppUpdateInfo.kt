/*
 * Carries app version update details across Android parcels with hand-written Parcelable code:
 * writeToParcel writes the seven properties in constructor order, with versionCode as an int, and
 * Creator.createFromParcel reads them back in that same order, so adding or reordering a field
 * means changing both together.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * 版本更新信息
 */
data class AppUpdateInfo(
        var appType: String,
        var versionName: String,
        var versionCode: Int = 0,
        var size: String? = null,
        var url: String? = null,
        var description: String? = null,
        var isForce: String = "1"


) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(appType)
        parcel.writeString(versionName)
        parcel.writeInt(versionCode)
        parcel.writeString(size)
        parcel.writeString(url)
        parcel.writeString(description)
        parcel.writeString(isForce)
    }

    class Creator : Parcelable.Creator<AppUpdateInfo> {
        /**
         * The !! on appType, versionName and isForce throws if a null string is read at those
         * positions.
         */
        override fun createFromParcel(parcel: Parcel): AppUpdateInfo {
            return AppUpdateInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AppUpdateInfo?> {
            return arrayOfNulls(size)
        }

    }
}
