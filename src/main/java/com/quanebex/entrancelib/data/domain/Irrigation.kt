/*
 * Describes one irrigation item with optional issued instructions and writes it to a Parcel. The
 * nullable nested object and the nullable Int each get a 1/0 presence flag first, which
 * createFromParcel checks before it reads the value.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Irrigation(

    var humidity: String?,

    var issuedInstructions: IssuedInstructions?,

    var level: String?,

    var name: String?,

    var switchState: String?,

    var type: Int?,

    var unit: String?

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(humidity)
        if (issuedInstructions != null) {
            dest.writeInt(1)
            // Written inline right after its flag, so createFromParcel must hand the same parcel
            // to IssuedInstructions.CREATOR at exactly this position.
            issuedInstructions!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(level)
        dest.writeString(name)
        dest.writeString(switchState)
        if (type != null) {
            dest.writeInt(1)
            // writeInt cannot carry null, hence the flag: for type = 3 the parcel holds 1 then 3,
            // and for null it holds only 0.
            dest.writeInt(type!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(unit)
    }

    companion object CREATOR : Parcelable.Creator<Irrigation> {
        override fun createFromParcel(p: Parcel): Irrigation {
            return Irrigation(
                    p.readString(),
                    if (p.readInt() != 0) {
                        IssuedInstructions.CREATOR.createFromParcel(p)
                    } else {
                        null
                    },
                    p.readString(), p.readString(), p.readString(),
                    if (p.readInt() != 0) {
                        p.readInt()
                    } else {
                        null
                    },
                    p.readString()
            )
        }

        override fun newArray(size: Int): Array<Irrigation?> {
            return arrayOfNulls(size)
        }
    }
}
