/*
 * Holds one activity record with nullable text and numeric fields so it can be passed between
 * Android components as a Parcelable. writeToParcel writes the five strings first and then the
 * three optional values. createFromParcel reads them back in exactly that order. Any field that is
 * added or reordered must change both methods together, or later values will be read from the
 * wrong slots.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class YearActivity(
    var createTime: String?,
    var description: String?,
    var eventTime: String?,
    var id: String?,
    var name: String?,
    var registerNumber : Int?,
    var registerOfLoginUser : Boolean?,
    var status: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<YearActivity> {
        override fun createFromParcel(parcel: Parcel): YearActivity {
            // Nullable values are preceded by a presence flag (1 = present, 0 = null)
            return YearActivity(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<YearActivity?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(createTime)
        parcel.writeString(description)
        parcel.writeString(eventTime)
        parcel.writeString(id)
        parcel.writeString(name)
        // Each nullable number takes one int when absent (0) or two ints when present (1, then the
        // value). For example, registerNumber = 12 writes 1 then 12, while null writes only 0.
        if (registerNumber != null) {
            parcel.writeInt(1)
            parcel.writeInt(registerNumber!!)
        } else {
            parcel.writeInt(0)
        }
        if (registerOfLoginUser != null) {
            parcel.writeInt(1)
            // The Boolean is stored as 1 or 0. On reading, any nonzero value counts as true.
            parcel.writeInt(if (registerOfLoginUser!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (status != null) {
            parcel.writeInt(1)
            parcel.writeInt(status!!)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

}
