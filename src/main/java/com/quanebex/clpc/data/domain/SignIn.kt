/*
 * Mirrors continueDay, signStatus and yearMonth, an optional list of SignRecord and an optional
 * SignRule through a Parcel. Fields go out as int, string and long, then a flag with size and
 * records for the list, then a flag and the SignRule's own fields. The constructor reads in that
 * same order, because each value is positional and nothing marks where a field starts.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class SignIn(
        var continueDay: Int,
        var signStatus: String,
        var yearMonth: Long,
        var record: MutableList<SignRecord>?,
        var signRule: SignRule?
) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readLong(),
            if (parcel.readInt() != 0) parcel.readInt().let { size ->
                ArrayList<SignRecord>(size).apply {
                    repeat(size) { add(SignRecord.CREATOR.createFromParcel(parcel)) }
                }
            }
            else null,
            if (parcel.readInt() != 0) SignRule.CREATOR.createFromParcel(parcel)
            else null
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(continueDay)
        dest.writeString(signStatus)
        dest.writeLong(yearMonth)
        var hasRecord: Int = if (record != null) 1 else 0
        dest.writeInt(hasRecord)
        if (hasRecord == 1) {
            dest.writeInt(record!!.size)
            var idx: Int = 0
            while (idx < record!!.size) {
                record!![idx].writeToParcel(dest, 0)
                idx++
            }
        }
        // Same flag scheme as the record list; the nested SignRule also writes its own list flag
        // and entries inside this block.
        var hasRule: Int = if (signRule != null) {
            1
        } else {
            0
        }
        dest.writeInt(hasRule)
        if (hasRule == 1) {
            signRule!!.writeToParcel(dest, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SignIn> {
        override fun createFromParcel(parcel: Parcel): SignIn {
            return SignIn(parcel)
        }

        override fun newArray(size: Int): Array<SignIn?> {
            return arrayOfNulls(size)
        }
    }
}
