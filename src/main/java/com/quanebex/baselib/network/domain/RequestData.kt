package com.quanebex.baselib.network.domain

import com.google.gson.annotations.SerializedName

/**
 * JSON body of the building-control calls: the parameters, and a head with paging or sorting.
 */
data class RequestData(
        @SerializedName("param") val param: Map<String, Any>?,
        @SerializedName("head") val head: Map<String, Any>? = null
)
