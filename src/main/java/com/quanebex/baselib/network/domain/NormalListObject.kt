/*
 * Response envelope whose data is a NormalList, parcelled as message, code, result and a presence
 * flag, then the NormalList's own layout, which NormalList.CREATOR decodes on read.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 返回的列表对象
 */
data class NormalListObject<out T : Parcelable>(
        @SerializedName("message")
        val msg: String?,
        @SerializedName("code")
        val code: String,
        @SerializedName("result")
        val result: Boolean,
        @SerializedName("data")
        val obj: NormalList<T>? = null
) : Parcelable {
    /**
     * The reads run left to right to match writeToParcel, so the nested list sees two flags, this
     * object's and its own, before the count.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            if (source.readInt() != 0) {
                // The CREATOR yields NormalList<Parcelable>, so the unchecked cast narrows it to
                // T.
                @Suppress("UNCHECKED_CAST")
                NormalList.CREATOR.createFromParcel(source) as NormalList<T>
            } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        dest.writeString(code)
        dest.writeInt((if (result) 1 else 0))
        obj.run {
            if (this == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                // Writes the nested list in place, with no class name, because the reader calls
                // NormalList.CREATOR directly rather than readParcelable.
                this.writeToParcel(dest, 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NormalListObject<Parcelable>> =
                object : Parcelable.Creator<NormalListObject<Parcelable>> {
                    override fun createFromParcel(source: Parcel): NormalListObject<Parcelable> =
                            NormalListObject(source)

                    override fun newArray(size: Int): Array<NormalListObject<Parcelable>?> =
                            Array<NormalListObject<Parcelable>?>(size) { null }
                }
    }
}
