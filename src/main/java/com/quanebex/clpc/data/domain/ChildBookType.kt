package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ChildBookType(
    var createDate: Long?,
    var id: String?,
    var level: Int?,
    var name: String?,
    var parentId: String?
): Parcelable {
    // Nullable numbers are preceded by a presence flag (1 = value follows, 0 = null)
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * createDate is written as a flag int followed by a long, so the reader must use readLong
     * after the flag, not readInt.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val createDate = this.createDate
        if (createDate != null) {
            parcel.writeInt(1)
            parcel.writeLong(createDate)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(id)
        val level = this.level
        if (level != null) {
            parcel.writeInt(1)
            parcel.writeInt(level)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        parcel.writeString(parentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality looks only at id, so two types with the same id but different names compare equal.
     * A non-ChildBookType argument returns false, and hashCode comes from id alone.
     */
    override fun equals(other: Any?): Boolean {
        return other is ChildBookType && this.id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChildBookType> = object : Parcelable.Creator<ChildBookType> {
            override fun createFromParcel(parcel: Parcel): ChildBookType {
                return ChildBookType(parcel)
            }

            override fun newArray(size: Int): Array<ChildBookType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
