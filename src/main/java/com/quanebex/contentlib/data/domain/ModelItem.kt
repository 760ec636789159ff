/*
 * Describes one item of a form model, tied to its owning model through modelId, as a data class
 * that Parcelize makes parcelable.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * No parameter has a default, so callers must pass all eleven values.
 */
@Parcelize
data class ModelItem(var optionValue:String?,
                     var id:String, //	表单单项 id
                     var itemType:String, //	单项类型
                     var field:String, //	字段
                     var name:String, //	名称
                     var isSelected:Boolean, //	是否必填
                     var itemSort:Int, //	排序
                     var dataType:String, // 	数据类型
                     var defValue:String?, // 	默认值
                     var createId:String, //	创建人
                     var modelId:String //	所属模型 id
)
:Parcelable
