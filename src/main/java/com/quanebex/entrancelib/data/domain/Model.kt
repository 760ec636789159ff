/*
 * Holds nine nullable string fields, all defaulting to null, and makes them Parcelable.
 * writeToParcel writes the fields in declaration order, and the Parcel constructor reads them back
 * in that same order. Reordering or adding a field therefore means changing both places together.
 */
package com.quanebex.entrancelib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Model (
    var checkedState: String? = null,
    var id: String? = null,
    var isDefault: String? = null,
    var isShow: String? = null,
    var modelDesc: String? = null,
    var modelName: String? = null,
    var modelSystemCode: String? = null,
    var placeCode: String? = null,
    var sort: String? = null
) : Parcelable {
    /**
     * The strings are read purely by position. Because every field is a String, a mismatch with
     * the write order would not fail; it would silently put values into the wrong properties.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkedState)
        parcel.writeString(id)
        parcel.writeString(isDefault)
        parcel.writeString(isShow)
        parcel.writeString(modelDesc)
        parcel.writeString(modelName)
        parcel.writeString(modelSystemCode)
        parcel.writeString(placeCode)
        parcel.writeString(sort)
    }

    /**
     * The framework calls this to rebuild Model instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Model> {
        override fun createFromParcel(parcel: Parcel): Model {
            return Model(parcel)
        }

        override fun newArray(size: Int): Array<Model?> {
            return arrayOfNulls(size)
        }
    }
}
