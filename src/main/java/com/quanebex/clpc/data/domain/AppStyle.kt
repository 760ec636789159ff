/*
 * Carries one app style record and flattens it into an Android Parcel field by field in
 * declaration order, and Creator rebuilds it by reading the same sequence back. Strings go through
 * writeString directly. Each nullable number or Boolean is written as an int presence flag,
 * followed by its value only when it is present.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class AppStyle (

	var code : String? = null,
	var createTime : Long? = null,
	var defaultColor : String? = null,
	var defaultImageUrl : String? = null,
	var deleted : Boolean? = null,
	var id : String? = null,
	var name : String? = null,
	var selectedColor : String? = null,
	var selectedImageUrl : String? = null,
	var type : Int? = null,
	var updateTime : Long? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(code )
            // A createTime of 5 becomes int 1 then long 5. A null createTime becomes a single int
            // 0, and the reader skips readLong when it sees that 0.
            if(createTime!=null){
                writeInt(1)
                writeLong(createTime!!)
            }else{
                writeInt(0)
            }
            writeString(defaultColor  )
            writeString(defaultImageUrl  )
            if(deleted!=null){
                writeInt(1)
                // After its own presence flag, the Boolean is stored as int 1 for true or int 0
                // for false.
                writeInt(if (deleted!!) 1 else 0)
            }else{
                writeInt(0)
            }
            writeString(id  )
            writeString(name  )
            writeString(selectedColor  )
            writeString(selectedImageUrl  )
            if(type!=null){
                writeInt(1)
                writeInt(type!!)
            }else{
                writeInt(0)
            }
            if(updateTime!=null){
                writeInt(1)
                writeLong(updateTime!!)
            }else{
                writeInt(0)
            }
        }
    }
    class Creator : Parcelable.Creator<AppStyle> {
        /**
         * Kotlin evaluates arguments left to right, so the reads follow exactly the write order
         * above. Moving or adding a field on only one side shifts every later read.
         */
        override fun createFromParcel(parcel: Parcel): AppStyle = AppStyle(
			parcel.readString(),
			if(parcel.readInt()!=0){ parcel.readLong() }else{ null },
			parcel.readString(),
			parcel.readString(),
			if(parcel.readInt()!=0){ parcel.readInt() != 0 }else{ null },
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			parcel.readString(),
			if(parcel.readInt()!=0){ parcel.readInt() }else{ null },
			if(parcel.readInt()!=0){ parcel.readLong() }else{ null }
        )

        override fun newArray(size: Int): Array<AppStyle?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AppStyle> = Creator()
    }

}
