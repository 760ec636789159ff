/*
 * Response envelope mapped by Gson from message, code, result and data, which can also travel
 * through a Parcel; the Parcel constructor reads fields in the order writeToParcel writes them.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 返回的列表对象列表
 */
data class ListObject<out T : Parcelable>(
        @SerializedName("message") val msg: String,
        @SerializedName("code") val code: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("data") val obj: kotlin.collections.List<T>?
) : Parcelable {
    /**
     * Arguments are evaluated left to right, so the reads follow the write order: message, code,
     * result as 0 or 1, then a list-presence flag.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readInt() != 0,
            if (source.readInt() != 0) {
                ArrayList<T>().apply {
                    // The count is read once as the range bound, then one readParcelable runs per
                    // item.
                    for (i in 0 until source.readInt()) {
                        // The cast to T is unchecked because of type erasure.
                        @Suppress("UNCHECKED_CAST")
                        this += source.readParcelable<T>(ListObject::class.java.classLoader) as T
                    }
                }
            } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(msg)
        dest.writeString(code)
        dest.writeInt((if (result) 1 else 0))
        // A null list writes only flag 0, so readers can tell it from an empty list, which is
        // written as flag 1 then count 0.
        obj.run {
            if (this == null) dest.writeInt(0)
            else {
                dest.writeInt(1)
                dest.writeInt(this.size)
                (0 until this.size).forEach { index ->
                    dest.writeParcelable(this[index], flags)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListObject<Parcelable>> =
                object : Parcelable.Creator<ListObject<Parcelable>> {
                    override fun createFromParcel(source: Parcel): ListObject<Parcelable> =
                            ListObject(source)

                    override fun newArray(size: Int): Array<ListObject<Parcelable>?> =
                            Array<ListObject<Parcelable>?>(size) { null }
                }
    }
}
