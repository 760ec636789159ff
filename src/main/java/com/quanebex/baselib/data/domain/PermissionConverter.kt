/*
 * Lets Room store a List<PermissionDTO> as Gson JSON text and rebuild it, with a null list mapping
 * to a null column. The TypeToken keeps the element type so Gson builds PermissionDTO objects
 * rather than maps.
 */
package com.quanebex.baselib.data.domain

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Stores a permission's children as JSON text in one column.
 */
class PermissionConverter {
    @TypeConverter
    fun objectToString(children: List<PermissionDTO>?): String? = children?.let { Gson().toJson(it) }

    @TypeConverter
    fun stringToObject(json: String?): List<PermissionDTO>? =
        json?.let { Gson().fromJson(it, object : TypeToken<List<PermissionDTO>>() {}.type) }
}
