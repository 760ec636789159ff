package com.rensatra.baselib.data.domain

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope around one data object.
 */
data class NormalObject<out T>(
        @SerializedName("msg") val msg: String,
        @SerializedName("message") val message: String,
        @SerializedName("code") val code: String,
        @SerializedName("result") val result: Boolean,
        @SerializedName("data") val obj: T? = null
)
