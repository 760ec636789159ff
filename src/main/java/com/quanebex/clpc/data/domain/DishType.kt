/*
 * Represents a dish category that can carry its dishes and nested categories, and passes that
 * whole tree through a Parcel. writeToParcel writes the scalar fields first, then three optional
 * lists, with each element written by its own writeToParcel. The private constructor reads them
 * back in the same order and recurses through CREATOR for nested categories. editTag is left out
 * of the parcel, so an unparcelled category always has it false.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class DishType(
    var name: String,
    var id: String,
    var parentId: String?,
    var typeSort: Int,
    var isSelect: Boolean = false,
    var isChild: Boolean = false,
    var dishesList: List<DishDetail>? = null,
    var child: List<DishType>? = null,
    var children: List<DishType>? = null,
    var editTag: Boolean = false // a category added on screen and not saved yet; not parcelled
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        // Every field except editTag is compared. dishesList compares its dishes through
        // DishDetail.equals, which checks only ids. The child and children lists compare
        // recursively.
        return if (this === other) true else if (other is DishType) {
            this.name == other.name && this.id == other.id && this.parentId == other.parentId && this.typeSort == other.typeSort && this.isSelect == other.isSelect && isChild == other.isChild && this.dishesList == other.dishesList && this.child == other.child && this.children == other.children
        } else false
    }


    // Each list is preceded by a presence flag and its element count
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        if (parcel.readInt() != 0) {
            val count = parcel.readInt()
            ArrayList<DishDetail>(count).apply {
                // count downTo 1 only makes the loop run count times. Each pass consumes one
                // complete DishDetail record.
                for (i in count downTo 1) add(DishDetail.CREATOR.createFromParcel(parcel))
            }
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            val count = parcel.readInt()
            ArrayList<DishType>(count).apply {
                // Each nested category reads its own three lists before the next sibling starts,
                // so the stream is a depth-first walk of the tree.
                for (i in count downTo 1) add(DishType.CREATOR.createFromParcel(parcel))
            }
        } else {
            null
        },
        if (parcel.readInt() != 0) {
            val count = parcel.readInt()
            ArrayList<DishType>(count).apply {
                for (i in count downTo 1) add(DishType.CREATOR.createFromParcel(parcel))
            }
        } else {
            null
        }
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(id)
        dest.writeString(parentId)
        dest.writeInt(typeSort)
        dest.writeInt(if (isSelect) 1 else 0)
        dest.writeInt(if (isChild) 1 else 0)
        // For example, two dishes write 1, then 2, then two dish records. A null list writes a
        // single 0. An empty list writes 1, 0 and reads back as empty, not null.
        if (dishesList != null) {
            dest.writeInt(1)
            dest.writeInt(dishesList!!.size)
            for (dishDetail in dishesList!!) {
                // Nested items always receive flags 0, whatever flags this call was given.
                dishDetail.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (child != null) {
            dest.writeInt(1)
            dest.writeInt(child!!.size)
            for (dishType in child!!) {
                dishType.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
        if (children != null) {
            dest.writeInt(1)
            dest.writeInt(children!!.size)
            for (dishType in children!!) {
                dishType.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }
    }


    companion object CREATOR : Parcelable.Creator<DishType> {
        override fun createFromParcel(parcel: Parcel): DishType {
            return DishType(parcel)
        }

        override fun newArray(size: Int): Array<DishType?> {
            return arrayOfNulls(size)
        }
    }
}
