/*
 * Carries one custom attribute as three required non-null strings, made parcelable by Parcelize
 * for passing between Android components.
 */
package com.quanebex.contentlib.data.domain

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CustomAttr (var field:String, // 自定义属性字段
                       var name:String, // 自定义属性名称
                       var attrValue:String // 自定义属性值
                       ):Parcelable
