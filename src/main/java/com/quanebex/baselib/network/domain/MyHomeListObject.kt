/*
 * Response envelope whose data is a nullable list of parcelable items, made parcelable itself.
 * writeToParcel and createFromParcel share one field order: message, success as 1 or 0, a presence
 * flag, then the count and each item. A change to one side must be mirrored in the other.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyHomeListObject<out T : Parcelable> (
    @SerializedName("message")
    val message: Message,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val obj: kotlin.collections.List<T>?
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        message.writeToParcel(dest, 0)
        dest.writeInt((if (success) 1 else 0))
        // The leading 1 or 0 keeps a null list apart from an empty one: null writes just 0, while
        // an empty list writes 1 then a count of 0.
        if (obj != null) {
            dest.writeInt(1)
            dest.writeInt(obj.size)
            for (entry in obj) {
                dest.writeParcelable(entry, flags)
            }
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<MyHomeListObject<Parcelable>> {

        override fun createFromParcel(parcel: Parcel): MyHomeListObject<Parcelable> {
            return MyHomeListObject(
                message = Message.CREATOR.createFromParcel(parcel),
                success = parcel.readInt() != 0 ,
                obj = (if (parcel.readInt()!=0) {
                    // Named arguments run in source order, so the reads follow the write order. A
                    // count of 0 gives the empty range 1..0 and so an empty list, while a count of
                    // 2 reads two items.
                    IntRange(start = 1,endInclusive = parcel.readInt()).map {
                        parcel.readParcelable(MyHomeListObject::class.java.classLoader)
                    }
                } else {null})
            )
        }

        override fun newArray(size: Int): Array<MyHomeListObject<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }

}
