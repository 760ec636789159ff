/*
 * Wraps a single nullable url so it can be passed in a Parcel: writeToParcel stores only that
 * string and Creator.createFromParcel reads it back unasserted, so a null url round-trips as null.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class AuthorizationVisitor(
        var url: String? = null
         ):Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    class Creator : Parcelable.Creator<AuthorizationVisitor> {
        override fun createFromParcel(parcel: Parcel): AuthorizationVisitor {
            return AuthorizationVisitor(
                    parcel.readString()
                    )
        }

        override fun newArray(size: Int): Array<AuthorizationVisitor?> {
            return arrayOfNulls(size)
        }

    }
}
