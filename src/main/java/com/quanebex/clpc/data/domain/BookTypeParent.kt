/*
 * Holds one parent book category with its child categories and moves it through an Android Parcel.
 * writeToParcel emits the fields in declaration order and marks the nullable list and numbers with
 * an int presence flag. Creator reads them back in that same order and hands each child to
 * ChildBookType's own parceling.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class BookTypeParent (

	var childBookTypeList : List<ChildBookType>?,
	var createDate : Long ?,
	var id : String ?,
	var level : Int?,
	var name : String ?,
	var parentId : String?
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            if(this@BookTypeParent.childBookTypeList!=null){
                writeInt(1)
                // A list of two children is written as 1, 2, then each child's data. An empty list
                // writes 1, 0 and reads back as an empty list, not as null.
                writeInt(this@BookTypeParent.childBookTypeList!!.size)
                this@BookTypeParent.childBookTypeList!!.forEach { item ->  item.writeToParcel(this,0) }
            }else{
                writeInt(0)
            }
            if(createDate!=null){
                writeInt(1)
                writeLong(createDate!!)
            }else{
                writeInt(0)
            }
            writeString(id  )
            if(level!=null){
                writeInt(1)
                writeInt(level!!)
            }else{
                writeInt(0)
            }
            writeString(name  )
            writeString(parentId  )
        }
    }
    class Creator : Parcelable.Creator<BookTypeParent> {
        override fun createFromParcel(parcel: Parcel): BookTypeParent = BookTypeParent(
			if(parcel.readInt()!=0){
                var tempChildBookTypeList =parcel.readInt()
                var gen1parseChildBookTypeList : ArrayList<com.quanebex.clpc.data.domain.ChildBookType>? = ArrayList(tempChildBookTypeList)
                // The loop runs count times. It relies on each createFromParcel consuming exactly
                // what the matching writeToParcel wrote; otherwise the later fields are misread.
                while(tempChildBookTypeList!=0){
                    gen1parseChildBookTypeList?.add( ChildBookType.CREATOR.createFromParcel(parcel)  as com.quanebex.clpc.data.domain.ChildBookType)
                    tempChildBookTypeList--
                }
                gen1parseChildBookTypeList }else{ null },
			if(parcel.readInt()!=0){ parcel.readLong() }else{ null },
			parcel.readString(),
			if(parcel.readInt()!=0){ parcel.readInt() }else{ null },
			parcel.readString(),
			parcel.readString()
        )

        override fun newArray(size: Int): Array<BookTypeParent?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookTypeParent> = Creator()
    }

}
