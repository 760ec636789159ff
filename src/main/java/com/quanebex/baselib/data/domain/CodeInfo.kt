/*
 * Wraps an optional task id so it can travel in a Parcel; writeToParcel stores only that string
 * and Creator reads it back, so a null taskId comes back as null.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class CodeInfo (var taskId: String? = null): Parcelable {
    class Creator : Parcelable.Creator<CodeInfo> {
        override fun createFromParcel(parcel: Parcel): CodeInfo {
            return CodeInfo(parcel.readString())
        }

        override fun newArray(size: Int): Array<CodeInfo?> {
            return arrayOfNulls(size)
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.taskId)
    }

    override fun describeContents(): Int  = 0

    companion object {
        @JvmField@SuppressWarnings("unused")
        val CREATOR: Parcelable.Creator<CodeInfo> = Creator()
    }
}
