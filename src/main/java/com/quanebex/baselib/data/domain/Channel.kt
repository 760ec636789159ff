/*
 * Defines a tree of channel records that can be sent in a Parcel, nesting child channels of the
 * same type. writeToParcel writes the fields in a fixed order and CREATOR reads them back in that
 * same order. A child list is stored as a presence flag, a count and then each child written
 * recursively.
 */
package com.quanebex.baselib.data.domain

import android.os.Parcel
import android.os.Parcelable

data class Channel(
    var label: String = "",
    var name: String = "",
    var id: String = "",
    var parentName: String?,
    var children: List<Channel>?,
    var customAttrDtos: String?,
    var modelId: String = "ff",
    var parentId: String = "",
    var path: String?,
    var reviewLevel: String = "",
    var isShow: String = "",
    var isPush: String = "",
    var isLike: String = "",
    var isComment: String = "",
    var isCollect: String = "",
    var channelSort: Int = 0
) : Parcelable {
    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(label)
            writeString(name)
            writeString(id)
            writeString(parentName)
            // Writes 1 then the size for a non-null list, or just 0 for null, so a reader can tell
            // null apart from an empty list.
            children?.let {list->
                writeInt(1)
                writeInt(list.size)
                list.forEach {
                    // Each child is written inline with all its fields and its own children, in
                    // the same order as the parent.
                    it.writeToParcel(this,0)
                }
            }?:writeInt(0)
            writeString(customAttrDtos)
            writeString(modelId)
            writeString(parentId)
            writeString(path)
            writeString(reviewLevel)
            writeString(isShow)
            writeString(isPush)
            writeString(isLike)
            writeString(isComment)
            writeString(isCollect)
            writeInt(channelSort)
        }
    }

    companion object CREATOR : Parcelable.Creator<Channel> {
        override fun createFromParcel(parcel: Parcel): Channel {
            parcel.run {
                // The reads must match the write order exactly. Nullable fields keep a null, while
                // null strings for non-null fields become "". Example: two children are read back
                // as flag 1, size 2 and then two full nested records.
                return Channel(readString()?:"",readString()?:"",readString()?:"",readString(),
                    if (readInt()!=0){
                        var size=readInt()
                        ArrayList<Channel>(size).also {
                            // Counts size down to 0, reading one nested Channel each pass. A size
                            // of 0 gives an empty list, not null.
                            while (size!=0){
                                it.add(CREATOR.createFromParcel(parcel))
                                size--
                            }
                        }
                    } else null,readString(),readString()?:"",readString()?:"",readString(),readString()?:"",
                    readString()?:"",readString()?:"",readString()?:"",readString()?:"",readString()?:"",readInt())
            }
        }

        /**
         * Used by Parcel to create arrays of this type; the slots start as null.
         */
        override fun newArray(size: Int): Array<Channel?> {
            return arrayOfNulls(size)
        }
    }
}
