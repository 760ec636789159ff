/*
 * Response envelope holding one optional parcelable payload, itself parcelable. writeParcelable
 * records the payload's class name, so createFromParcel can rebuild it with this class's class
 * loader. Fields are read back in write order: message, then success as 1 or 0, then the payload.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyHomeNormalObject<out T : Parcelable> (
    @SerializedName("message")
    val message: Message,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val obj: T? = null
): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        message.writeToParcel(dest, 0)
        dest.writeInt((if (success) 1 else 0))
        // A null payload is written as a null marker and reads back as null.
        dest.writeParcelable(obj, flags)
    }

    companion object CREATOR : Parcelable.Creator<MyHomeNormalObject<Parcelable>> {
        override fun createFromParcel(parcel: Parcel): MyHomeNormalObject<Parcelable> {
            return MyHomeNormalObject(
                message = Message.CREATOR.createFromParcel(parcel),
                success = parcel.readInt() != 0,
                obj = parcel.readParcelable(MyHomeNormalObject::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<MyHomeNormalObject<Parcelable>?> {
            return arrayOfNulls(size)
        }
    }

}
