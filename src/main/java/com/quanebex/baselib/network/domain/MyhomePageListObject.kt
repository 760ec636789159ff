/*
 * Response envelope whose data is one page of results, described by MyhomePageObject, and may be
 * absent.
 */
package com.quanebex.baselib.network.domain

import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class MyhomePageListObject<T : Parcelable> (
    @SerializedName("message")
    val message: Message,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val obj: MyhomePageObject<T>?
)
