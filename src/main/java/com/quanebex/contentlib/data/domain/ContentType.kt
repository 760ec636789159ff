/*
 * Holds one content type record in a mutable data class that Parcelize can write to a Parcel, so
 * it can be passed between Android components.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only the first seven parameters lack defaults; equality also compares isSelected, so toggling
 * selection changes equals and hashCode.
 */
@Parcelize
data class ContentType( var typeGroup:String?, // 内容类型分组名称
                        var id:String,   // 内容类型id
                        var description:String?,   // 内容类型描述
                        var isImage:String?, // 是否包含图片
                        var imageHeight:Int?, // 图片高度
                        var imageWidth:Int?, // 图片宽度
                        var backgroudParam:String?, // 备注
                        var createDate:String="", // 创建时间
                        var shortName:String = "", // 内容类型英文名称
                        var name:String = "", // 内容类型中文名称
                        var isSelected:Boolean = false, // 是否选中
                        var createId:String = "" // 创建 id
                      ):Parcelable
