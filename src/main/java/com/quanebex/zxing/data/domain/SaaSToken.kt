/*
 * Holds the three strings of a SaaS credential (token, tenantId, saltTenantId) and makes them
 * Parcelable so Android can pass them between components.
 */
package com.quanebex.zxing.data.domain

import android.os.Parcel
import android.os.Parcelable

data class SaaSToken(
    val token:String,
    val tenantId:String,
    val saltTenantId:String
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; changing the order on either
     * side would silently swap values, for example tenantId ending up in token.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString(),
        source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(token)
        writeString(tenantId)
        writeString(saltTenantId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SaaSToken> = object : Parcelable.Creator<SaaSToken> {
            override fun createFromParcel(source: Parcel): SaaSToken = SaaSToken(source)
            override fun newArray(size: Int): Array<SaaSToken?> = arrayOfNulls(size)
        }
    }
}
