/*
 * Gson-mapped wrapper for a nullable list under "list" that can also travel through a Parcel.
 * writeToParcel and the Parcel constructor share one layout, and NormalListObject reuses that
 * layout through CREATOR to nest this list inside its own parcel.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/***
 * 返回的普通列表
 */
data class NormalList<out T : Parcelable>(
        @SerializedName("list") val list: kotlin.collections.List<T>?
) : Parcelable {
    constructor(source: Parcel) : this(
            if (source.readInt() != 0) {
                ArrayList<T>().apply {
                    for (i in 0 until source.readInt()) {
                        @Suppress("UNCHECKED_CAST")
                        this += source.readParcelable<T>(NormalList::class.java.classLoader) as T
                    }
                }
            } else null
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        list.apply {
            // A null list writes only flag 0, while an empty one writes flag 1 and count 0, so
            // both survive a round trip unchanged.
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
        val CREATOR: Parcelable.Creator<NormalList<Parcelable>> =
                object : Parcelable.Creator<NormalList<Parcelable>> {
                    override fun createFromParcel(source: Parcel): NormalList<Parcelable> =
                            NormalList(source)

                    override fun newArray(size: Int): Array<NormalList<Parcelable>?> =
                            Array<NormalList<Parcelable>?>(size) { null }
                }
    }
}
