/*
 * Gson-mapped wrapper holding a nullable PageObject of items under the JSON key "list".
 */
package com.quanebex.baselib.network.domain

import android.annotation.SuppressLint
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

@SuppressLint("ParcelCreator")
data class List<T : Parcelable>(
        @SerializedName("list") val list: PageObject<T>?
)
