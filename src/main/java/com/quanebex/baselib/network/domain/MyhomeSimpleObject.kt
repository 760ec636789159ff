/*
 * Response envelope with only a status message and a success flag, no data.
 */
package com.quanebex.baselib.network.domain

import com.google.gson.annotations.SerializedName

data class MyhomeSimpleObject(
    @SerializedName("message")
    val message: Message,
    @SerializedName("success")
    val success: Boolean = false,
)
