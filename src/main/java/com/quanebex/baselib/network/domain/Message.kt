/*
 * Status code and text carried by every response envelope here, defaulting to a network-error
 * message, and parcelable so the other envelopes can write it inline.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcel
import android.os.Parcelable

data class Message(
    var code: String = "40101",
    var message: String = "网络异常"
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            this.writeString(code)
            this.writeString(message)
        }
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        /**
         * Reads the two strings in the order writeToParcel wrote them: code first, then message.
         */
        override fun createFromParcel(parcel: Parcel): Message =
            Message(parcel.readString(),parcel.readString())

        override fun newArray(size: Int): Array<out Message?> = arrayOfNulls(size)
    }
}
