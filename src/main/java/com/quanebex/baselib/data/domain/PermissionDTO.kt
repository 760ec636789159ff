/*
 * Stores a permission tree node as a Room row and passes it between Android components as a
 * Parcel, with child nodes nested recursively inside their parent.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

@Entity(tableName = "permission")
@TypeConverters(PermissionConverter::class)
data class PermissionDTO(var children: List<PermissionDTO>?, @PrimaryKey var id: String, var name: String?, var url: String?) :Parcelable {
    companion object CREATOR : Parcelable.Creator<PermissionDTO> {
        override fun createFromParcel(source: Parcel): PermissionDTO {
            var child: MutableList<PermissionDTO>? = null
            // A leading 1 means a child count and the children follow, written depth-first. A 0
            // restores children as null, so an empty list comes back empty rather than null.
            if (source.readInt() != 0) {
                val length = source.readInt()
                child = MutableList(length, { entry -> CREATOR.createFromParcel(source) })
            }

            // The fields are read after all the children, which matches the write order. The
            // non-null assertion throws if the id string comes back null.
            return PermissionDTO(child, source.readString()!!, source.readString(), source.readString())
        }

        override fun newArray(size: Int): Array<PermissionDTO?> {
            return arrayOfNulls(size)
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        if (children != null) {
            dest.writeInt(1)
            dest.writeInt(children!!.size)
            // Each child writes its own flag, its children and its fields, so nested trees recurse
            // to their full depth.
            children!!.forEach { pd -> pd.writeToParcel(dest, 0) }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(url)
    }

}
