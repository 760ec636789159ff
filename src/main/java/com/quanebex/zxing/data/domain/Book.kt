/*
 * Holds one library book record and flattens it to and from an Android Parcel so it can be passed
 * between components. writeToParcel writes the fields in declaration order, and the Parcel
 * constructor reads them back in exactly that order, so the two must be kept in step. Nullable
 * Ints and the two nested type objects are preceded by a 1/0 presence flag, while Strings rely on
 * Parcel's own null handling. CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.quanebex.zxing.data.domain

import android.os.Parcel
import android.os.Parcelable

import com.quanebex.clpc.data.domain.BookTypeParent
import com.quanebex.clpc.data.domain.ChildBookType

data class Book(
        var author: String?,
        var baseType: ChildBookType?,
        var binding: String?,
        var bookCategory: String?,
        var canBorrowNum: Int?,//可借阅数量
        var canBorrowStatus: Int? = 0,//图书是否可借
        var code: String?,//图书暂时编码
        var createTime: String?,
        var delFlag: String?,
        var extensionCode: String?,//图书条码
        var id: String?,
        var imagesLarge: String?,
        var imagesMedium: String?,
        var isbn10: String?,
        var isbn13: String?,
        var levelnum: String?,//图书位置编码
        var libraryId: String?,
        var location: String?,
        var magazinePeriods: String?,//杂志期数
        var originTitle: String?,
        var pages: String?,
        var parentType: BookTypeParent?,
        var price: String?,
        var pubdate: String?,
        var publisher: String?,
        var savePictureUrl: String?,//logo
        var status: String?,//状态
        var subtitle: String?,
        var summary: String?,
        var title: String?,
        var type: String? = null,
        var updateTime: String? = null,
        var upperNum: Int? = null
) : Parcelable {
    /**
     * Kotlin evaluates these arguments left to right, which is what lines the sequential reads up
     * with the write order. A presence flag of 0 yields null, so a Book written with
     * canBorrowStatus null comes back null instead of taking the 0 default. A flag of 1 reads the
     * next int, so a stored 0 survives: canBorrowNum = 0 writes 1 then 0 and reads back 0.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { ChildBookType.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { BookTypeParent.CREATOR.createFromParcel(parcel) },
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() }) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(author)
        // Flag 1 is followed by the nested object's own fields written inline, and flag 0 stands
        // alone for null; the nested type's write and read must match too, or every later field
        // shifts.
        baseType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(binding)
        parcel.writeString(bookCategory)
        // A separate flag instead of a sentinel value lets any Int, including 0 or negatives,
        // round-trip.
        canBorrowNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it) }?:parcel.writeInt(0)
        canBorrowStatus?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)  }?:parcel.writeInt(0)
        parcel.writeString(code)
        parcel.writeString(createTime)
        parcel.writeString(delFlag)
        parcel.writeString(extensionCode)
        parcel.writeString(id)
        parcel.writeString(imagesLarge)
        parcel.writeString(imagesMedium)
        parcel.writeString(isbn10)
        parcel.writeString(isbn13)
        parcel.writeString(levelnum)
        parcel.writeString(libraryId)
        parcel.writeString(location)
        parcel.writeString(magazinePeriods)
        parcel.writeString(originTitle)
        parcel.writeString(pages)
        // Written between pages and price; moving it would misalign every read after it.
        parentType?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?:parcel.writeInt(0)
        parcel.writeString(price)
        parcel.writeString(pubdate)
        parcel.writeString(publisher)
        parcel.writeString(savePictureUrl)
        parcel.writeString(status)
        parcel.writeString(subtitle)
        parcel.writeString(summary)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeString(updateTime)
        // This is the last item; the constructor's final read expects this flag and value here.
        upperNum?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        }?:parcel.writeInt(0)
    }

    /**
     * 0 means the flattened data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR field to rebuild a Book; createFromParcel delegates to the
     * Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<Book> {
        override fun createFromParcel(parcel: Parcel): Book {
            return Book(parcel)
        }

        /**
         * Slots start null for the caller to fill.
         */
        override fun newArray(size: Int): Array<Book?> {
            return arrayOfNulls(size)
        }
    }


}
