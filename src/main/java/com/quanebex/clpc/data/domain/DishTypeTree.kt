/*
 * Moves a dish-type node and its two nested lists of subnodes across Android Parcels.
 * writeToParcel writes the scalar fields first, then each list as a count followed by each
 * element's full encoding, recursing through every nested node. createFromParcel reads back in the
 * same order, calling itself for each subnode. The two methods must stay in lockstep, because
 * adding, removing or reordering a field in one shifts every later read in the other.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DishTypeTree(
    var id: String, var label: String, var name: String,
    var parentId: String, var restaurantId: String,
    var typeSort: Int, var child: List<DishTypeTree>, var children: List<DishTypeTree>
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DishTypeTree> = object : Parcelable.Creator<DishTypeTree> {
            override fun createFromParcel(source: Parcel): DishTypeTree {
                // The !! assertions hold for data from writeToParcel, since every String field is
                // non-null there; a parcel holding a null at any of these positions throws.
                val id = source.readString()!!
                val label = source.readString()!!
                val name = source.readString()!!
                val parentId = source.readString()!!
                val restaurantId = source.readString()!!
                val typeSort = source.readInt()
                // The count tells the reader how many recursive nodes to consume; for example, 2
                // means two whole subtrees follow, each carrying its own nested counts.
                val childSize = source.readInt()
                val child = ArrayList<DishTypeTree>(childSize)

                (0 until childSize).forEach {
                    child.add(createFromParcel(source))
                }

                // This count is read only after all of child's subtrees are consumed, because
                // writeToParcel emits child fully before children.
                val childrenSize = source.readInt()
                val children = ArrayList<DishTypeTree>(childrenSize)
                (0 until childrenSize).forEach {
                    children.add(createFromParcel(source))
                }

                return DishTypeTree(
                    id,
                    label,
                    name,
                    parentId,
                    restaurantId,
                    typeSort,
                    child,
                    children
                )
            }

            override fun newArray(size: Int): Array<DishTypeTree?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(label)
        parcel.writeString(name)
        parcel.writeString(parentId)
        parcel.writeString(restaurantId)
        parcel.writeInt(typeSort)

        parcel.writeInt(child.size)
        child.forEach { it.writeToParcel(parcel, 0) }

        parcel.writeInt(children.size)
        children.forEach { it.writeToParcel(parcel, 0) }
    }
}
