package com.quanebex.baselib.network.domain

import com.google.gson.annotations.SerializedName

/**
 * The server's envelope around data of any type, parsed without code checks.
 */
data class Norma<out T>(
        @SerializedName("message") val msg: String?,
        @SerializedName("code") val code: String?,
        @SerializedName("result") val result: Boolean,
        @SerializedName("data") val obj: T? = null
)
