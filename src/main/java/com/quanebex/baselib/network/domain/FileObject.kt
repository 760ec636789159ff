/*
 * Response envelope mapped by Gson: a Message, a success flag defaulting to false, and optional
 * string data.
 */
package com.quanebex.baselib.network.domain

import com.google.gson.annotations.SerializedName

data class FileObject (
    @SerializedName("message")
    val message: Message,
    @SerializedName("success")
    val success: Boolean = false,
    @SerializedName("data")
    val obj: String? = null
)
