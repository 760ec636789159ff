/*
 * Holds a signed-in user's token, identity, organisation and two flags, and lets Android pass it
 * between components by writing it to a Parcel and rebuilding it in the same field order.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class EntranceUser(
    var token: String,
    var organName: String?,
    var visitor_author: Boolean = false,
    var firstLogin: Boolean,
    var name: String,
    var userId: String,
    var organId: String?,
    var cardNumber: String?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. Token, name and userId are
     * asserted non-null, so a parcel carrying null in any of those slots throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(organName)
        // Booleans are sent as ints: true writes 1, and any non-zero value reads back as true.
        parcel.writeInt(if (visitor_author) 1 else 0)
        parcel.writeInt(if (firstLogin) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(organId)
        parcel.writeString(cardNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EntranceUser> {
        override fun createFromParcel(parcel: Parcel): EntranceUser {
            return EntranceUser(parcel)
        }

        override fun newArray(size: Int): Array<EntranceUser?> {
            return arrayOfNulls(size)
        }
    }

}
