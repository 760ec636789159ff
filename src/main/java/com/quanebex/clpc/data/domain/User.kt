/*
 * Carries one user's account and profile fields and makes them Parcelable so Android can pass them
 * between components. writeToParcel and the companion CREATOR use the same fixed field order.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class User(var id: String,
                var memberId: String?,
                var userName: String,
                var realName: String?,
                var mobilePhone: String?,
                var userType: String?,
                var headImg: String?,
                var send: Boolean = false,
                var state: String = "0",
                var roleId: String?) : Parcelable {

    /**
     * Fields go out by position with no tags, so any added, removed or reordered property must
     * change the same way in createFromParcel, or later fields are read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(memberId)
        parcel.writeString(userName)
        parcel.writeString(realName)
        parcel.writeString(mobilePhone)
        parcel.writeString(userType)
        parcel.writeString(headImg)
        // send is stored as 1 or 0 and rebuilt by testing the read int against zero.
        parcel.writeInt(if (send) 1 else 0)
        parcel.writeString(state)
        parcel.writeString(roleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            // readString returns a nullable value while id, userName and state are non-null, so a
            // null read for them falls back to an empty string, or to the default "0" for state.
            return User(parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readString() ?: "",
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readString() ?: "0",
                    parcel.readString())
        }

        /**
         * Returns a null-filled array that the framework fills when unparcelling arrays of users.
         */
        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }
}
