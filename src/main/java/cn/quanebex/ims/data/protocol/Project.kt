/*
 * Holds a project's id, name, number, optional begin time and two boolean flags, and writes them
 * into a Parcel in the order that CREATOR reads them back.
 */
package cn.quanebex.ims.data.protocol

import android.os.Parcel
import android.os.Parcelable

data class Project(
        var id: String? = null,
        var name: String? = null,
        var projectNo: String? = null,
        var beginTime: Long? = 0,
        var valuate: Boolean = false,
        var selected: Boolean = false
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(projectNo)
        // Presence flag before the optional begin time
        if (beginTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(beginTime!!)
        } else {
            parcel.writeInt(0)
        }
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (valuate) 1 else 0)
        parcel.writeInt(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Project> {
        override fun createFromParcel(parcel: Parcel): Project {
            // Kotlin evaluates arguments left to right, so the three strings, the flag, the
            // optional long and the two booleans are read in write order. With flag 0 no long is
            // read and beginTime becomes null.
            return Project(parcel.readString(), parcel.readString(), parcel.readString(), if (parcel.readInt() != 0) parcel.readLong() else null, parcel.readInt() != 0, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Project?> {
            return arrayOfNulls(size)
        }
    }
}
