package com.rensatra.baselib.data.domain

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope around a plain string.
 */
data class NormalString(
        @SerializedName("message") val msg: String,
        @SerializedName("code") val code: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("data") val obj: String? = null
)
