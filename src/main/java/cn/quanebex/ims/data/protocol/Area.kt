/*
 * Area tree node that is passed between components as a Parcelable and shown by SimpleTreeAdapter
 * through its annotated fields.
 */
package cn.quanebex.ims.data.protocol

import android.os.Parcel
import android.os.Parcelable
import cn.quanebex.ims.ui.treeview.TreeNodeId
import cn.quanebex.ims.ui.treeview.TreeNodeLabel
import cn.quanebex.ims.ui.treeview.TreeNodePid

/**
 * 故障区域（区域树的一个节点）
 */
data class Area(
        @field:TreeNodeId var regionId: String,
        @field:TreeNodeLabel var regionName: String,
        @field:TreeNodePid var parentId: String? = null,
        var isSelect: Boolean = false,
        var regionFullName: String? = null
) : Parcelable {
    /**
     * Fields are written in constructor order, and createFromParcel reads them back in the same
     * order; isSelect goes as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(regionId)
        parcel.writeString(regionName)
        parcel.writeString(parentId)
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeString(regionFullName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks for
     * when reading a Parcelable.
     */
    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area {
            // A null regionId or regionName comes back as an empty string, since both are
            // non-null.
            return Area(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString(), parcel.readInt() != 0, parcel.readString())
        }

        override fun newArray(size: Int): Array<Area?> {
            return arrayOfNulls(size)
        }
    }
}
