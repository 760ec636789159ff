/*
 * Moves a user record across Android Parcels. writeToParcel writes the fields in constructor order
 * and encodes the two booleans as 1 or 0. createFromParcel reads them back by position in that
 * same order. Nullable fields are read as they are, while token, name and userId are asserted
 * non-null.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class EntranceUser(
    var token: String, var organName: String?, var visitor_author: Boolean = false,
    var firstLogin: Boolean, var name: String, var userId: String,
    var organId: String?, var cardNumber: String?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EntranceUser> = object : Parcelable.Creator<EntranceUser> {
            override fun createFromParcel(source: Parcel): EntranceUser {
                // Arguments are read positionally, so their order must match writeToParcel
                // exactly. visitor_author's default never applies here, because a value is always
                // read.
                return EntranceUser(
                    source.readString()!!,
                    source.readString(),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<EntranceUser?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeString(organName)
        parcel.writeInt(if (visitor_author) 1 else 0)
        parcel.writeInt(if (firstLogin) 1 else 0)
        parcel.writeString(name)
        parcel.writeString(userId)
        parcel.writeString(organId)
        parcel.writeString(cardNumber)
    }
}
