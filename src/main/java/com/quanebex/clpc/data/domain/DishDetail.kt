/*
 * Holds one dish's data and lets it pass between Android components as a Parcelable. writeToParcel
 * emits the fields in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order. Any field that is added or moved must change in both places
 * together. Equality and hashing depend on id alone.
 */
package com.quanebex.clpc.data.domain

import android.os.Parcel
import android.os.Parcelable

data class DishDetail(
    var id: String,    //菜品ID

    var name: String,  //菜品名称

    var dishesTypeId: String?,   //  分类ID

    var dishesTypeName: String?, //分类名称

    var deliveryStatus: String,  //配送方式

    var status: String,  //菜品上架状态

    var restaurantId: String, //餐厅ID

    var image: String?,  //菜图片地址

    var spikePrice: String?, //秒杀价格

    var actualPrice: String?,  //真实价格

    var num: Int,          //每天数量

    var likeCount: Int,  //喜欢人数

    var collectCount: Int, //收藏人数

    var enableInventory: Boolean = false, //是否启用库存
    var price: Float,
    var selectCount: Int, //已选数量

    var imageList: List<String>?
) : Parcelable {

    /**
     * Reads mirror writeToParcel field for field. The !! reads match fields declared non-null,
     * which are always written as non-null strings.
     */
    private constructor(`in`: Parcel) : this(
        `in`.readString()!!,
        `in`.readString()!!,
        `in`.readString(),
        `in`.readString(),
        `in`.readString()!!,
        `in`.readString()!!,
        `in`.readString()!!,
        `in`.readString(),
        `in`.readString(),
        `in`.readString(),
        `in`.readInt(),
        `in`.readInt(),
        `in`.readInt(),
        `in`.readInt() != 0,
        `in`.readFloat(),
        `in`.readInt(),
        `in`.createStringArrayList()
    )

    override fun equals(other: Any?): Boolean {

        return other.let {
            // A null or non-DishDetail argument returns false here. Otherwise only ids are
            // compared, so two copies of one dish with different selectCount or price are equal.
            val dishDetail = it as? DishDetail ?: return false
            this.id.equals(dishDetail.id)
        }

    }

    override fun hashCode(): Int {
        // Hashing on id alone matches equals, so sets and maps treat every dish with the same id
        // as one entry.
        return id.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(dishesTypeId)
        dest.writeString(dishesTypeName)
        dest.writeString(deliveryStatus)
        dest.writeString(status)
        dest.writeString(restaurantId)
        dest.writeString(image)
        dest.writeString(spikePrice)
        dest.writeString(actualPrice)
        dest.writeInt(num)
        dest.writeInt(likeCount)
        dest.writeInt(collectCount)
        // The Boolean is stored as an int, and the reader treats any nonzero value as true.
        dest.writeInt(if (enableInventory) 1 else 0)
        dest.writeFloat(price)
        dest.writeInt(selectCount)
        // A null imageList is written as a null list and reads back as null rather than as an
        // empty list.
        dest.writeStringList(imageList)
    }



    companion object CREATOR : Parcelable.Creator<DishDetail> {
        override fun createFromParcel(parcel: Parcel): DishDetail {
            return DishDetail(parcel)
        }

        override fun newArray(size: Int): Array<DishDetail?> {
            return arrayOfNulls(size)
        }
    }
}
