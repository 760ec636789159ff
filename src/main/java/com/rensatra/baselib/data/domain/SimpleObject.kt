package com.rensatra.baselib.data.domain

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope with no data, used when only the outcome matters.
 */
data class SimpleObject(
        @SerializedName("msg") val msg: String,
        @SerializedName("message") val message: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("code") val code: String
)
