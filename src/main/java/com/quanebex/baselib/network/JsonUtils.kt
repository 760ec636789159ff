/*
 * Turns server JSON text into the app's response wrapper types with Gson, and serializes objects
 * back to JSON. Most parsers build a ParameterizedType from a wrapper class and the caller's
 * element class, so that Gson fills the generic payload with that class. Many then inspect the
 * parsed code: for 10099, and in some wrappers 406, they pass the code to ExceptionHelper and
 * return a failure object or null instead. The myhome parsers skip this check. A new Gson is
 * created on every call.
 */
package com.quanebex.baselib.network

import android.os.Parcelable

import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.data.domain.NormalString
import com.rensatra.baselib.data.domain.SimpleObject
import com.rensatra.baselib.rx.ExceptionHelper
import com.quanebex.baselib.network.domain.ErrorPageObject
import com.quanebex.baselib.network.domain.ListObject
import com.quanebex.baselib.network.domain.MyHomeListObject
import com.quanebex.baselib.network.domain.MyHomeNormalObject
import com.quanebex.baselib.network.domain.MyhomePageListObject
import com.quanebex.baselib.network.domain.MyhomeSimpleObject
import com.quanebex.baselib.network.domain.Norma
import com.quanebex.baselib.network.domain.NormalListObject
import com.quanebex.baselib.network.domain.PageListListObject
import com.quanebex.baselib.network.domain.PageListObject
import com.quanebex.baselib.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * 数据解析工具类
 */
object JsonUtils {
    @Synchronized
    fun <T : Parcelable> json2NormalObject(jsonStr: String, clazz: Class<T>): NormalObject<T> {
        val normalObject: NormalObject<T>
        val gson = Gson()
        // This describes NormalObject<clazz>, so Gson builds the payload as clazz instead of its
        // default map form.
        val type: Type = type(NormalObject::class.java, clazz)
        try {
            normalObject = gson.fromJson(jsonStr, type)
            // Codes 10099 and 406 go to ExceptionHelper and are answered with the same failure
            // object as a parse error, so callers never receive the parsed body for them.
            if (normalObject.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return NormalObject<T>("请求失败", "请求失败", "500", false, null as T?)
            } else if (normalObject.code.equals("406")) {
                ExceptionHelper.handleException("406")
                return NormalObject<T>("请求失败", "请求失败", "500", false, null as T?)
            }
        } catch (e: Exception) {
            LogUtils.e(e)
            return NormalObject<T>("请求失败", "请求失败", "500", false, null as T?)
        }
        return normalObject
    }

    fun json2NormalString(jsonStr: String, clazz: Class<*>): NormalString {
        val normalObject: NormalString
        val gson = Gson()
        val type: Type = type(NormalString::class.java, clazz)
        try {
            // Only JsonSyntaxException is caught here. A null parse result, as for empty input,
            // becomes the failure object through the elvis instead, and only code 10099 is
            // checked.
            normalObject = gson.fromJson<NormalString?>(jsonStr, type)
                    ?: return NormalString("请求失败", "500", false, null as String?)
            if (normalObject.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return NormalString("请求失败", "500", false, null as String?)
            }
        } catch (e: JsonSyntaxException) {
            return NormalString("请求失败", "500", false, null as String?)
        }
        return normalObject
    }
    
    /**
     * There is no failure object and no code check, so Gson's exceptions reach the caller. T is
     * not tied to clazz by the signature, so a mismatch shows up only as a ClassCastException
     * where the payload is used.
     */
    fun <T> json2Object(jsonStr: String, clazz: Class<*>): Norma<T> {
        val gson = Gson()
        val type = type(Norma::class.java, clazz)
        val normalObject: Norma<T> = gson.fromJson(jsonStr, type)
        return normalObject
    }
    
    fun json2SimpleObject(jsonStr: String): SimpleObject {
        val simpleObject: SimpleObject
        val gson = Gson()
        try {
            // SimpleObject is passed as a raw class. The cast to SimpleObject? lets the elvis
            // catch Gson's null for empty input.
            simpleObject = (gson.fromJson(jsonStr, SimpleObject::class.java) as SimpleObject?)
                    ?: return SimpleObject("请求失败", "请求失败", false, "500")
            if (simpleObject.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return SimpleObject("请求失败", "请求失败", false, "500")
            } else if (simpleObject.code.equals("406")) {
                ExceptionHelper.handleException("406")
                return SimpleObject("请求失败", "请求失败", false, "500")
            }
        } catch (e: JsonSyntaxException) {
            return SimpleObject("请求失败", "请求失败", false, "500")
        }
        return simpleObject
    }
    
    fun <T : Parcelable> json2PageList(result: String, clazz: Class<T>): PageListObject<T>? {
        val pageList: PageListObject<T>
        // Both checks run. Text not wrapped in braces, such as "[1]" or "", yields null before
        // Gson is called. Only code 10099 is checked below, so a 406 is returned as parsed.
        if (!(result.startsWith("{") and result.endsWith("}"))) {
            return null
        }
        val gson = Gson()
        val type: Type = type(PageListObject::class.java, clazz)
        try {
            pageList = gson.fromJson(result, type)
            if (pageList.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return null
            }
        } catch (e: JsonSyntaxException) {
            return null
        }
        return pageList
    }
    
    fun <T : Parcelable> json2ErrorPageList(result: String, clazz: Class<T>): ErrorPageObject<T>? {
        if (!(result.startsWith("{") and result.endsWith("}"))) {
            return null
        }
        // The same brace check applies, but there is no code check, so any well-formed object is
        // returned whatever its code.
        val gson = Gson()
        val type: Type = type(ErrorPageObject::class.java, clazz)
        val pageList: ErrorPageObject<T>
        try {
            pageList = gson.fromJson(result, type)
        } catch (e: JsonSyntaxException) {
            return null
        }
        return pageList
    }
    
    fun <T : Parcelable> PageListListObject(result: String, clazz: Class<T>): PageListListObject<T>? {
        val pageList: PageListListObject<T>
        if (!(result.startsWith("{") and result.endsWith("}"))) {
            return null
        }
        val gson = Gson()
        val type: Type = type(PageListListObject::class.java, clazz)
        try {
            pageList = gson.fromJson(result, type)
            if (pageList.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return null
            }
        } catch (e: JsonSyntaxException) {
            return null
        }
        return pageList
    }
    
    
    /**
     * json字符串转对象的实体类
     *
     * @param jsonStr 字符串
     * @param clazz   类
     * @return 解析后的实体类
     */
    fun <T> json2Any(jsonStr: String, clazz: Class<T>): T {
        // clazz is used as a raw class. Parse errors propagate, and empty input returns Gson's
        // null.
        val gson = Gson()
        return gson.fromJson(jsonStr, clazz)
    }
    
    /**
     * 通过Gson Type化ParameterizedType
     */
    private fun type(raw: Class<*>, vararg args: Type): ParameterizedType {
        // Example: type(PageListObject::class.java, clazz) reports raw type PageListObject with
        // the single argument clazz, which means PageListObject<clazz>. The null owner marks it as
        // not nested in another type.
        return object : ParameterizedType {
            override fun getActualTypeArguments(): Array<Type> {
                return arrayOf(*args)
            }
            
            override fun getOwnerType(): Type? {
                return null
            }
            
            override fun getRawType(): Type {
                return raw
            }
        }
    }
    
    @Synchronized
    fun object2Json(obj: Any): String {
        return try {
            // serializeNulls keeps null properties as explicit nulls, so a null name is written as
            // "name":null instead of being dropped.
            val gson = GsonBuilder().serializeNulls().create()
            gson.toJson(obj)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    
    @Synchronized
    fun <T : Parcelable> json2NormalList(result: String, clazz: Class<T>): NormalListObject<T>? {
        val normalListObject: NormalListObject<T>
        // `!a or !b` rejects exactly the inputs that json2PageList's `!(a and b)` rejects.
        if (!result.startsWith("{") or !result.endsWith("}")) {
            return null
        }
        val gson = Gson()
        val type: Type = type(NormalListObject::class.java, clazz)
        try {
            normalListObject = gson.fromJson(result, type)
            // As in the other list parsers, 10099 is passed to ExceptionHelper and the parsed
            // wrapper is discarded in favour of null.
            if (normalListObject.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return null
            }
        } catch (e: JsonSyntaxException) {
            return null
        }
        return normalListObject
    }
    
    @Synchronized
    fun <T : Parcelable> json2List(result: String, clazz: Class<T>): ListObject<T>? {
        val normalListObject: ListObject<T>
        if (!result.startsWith("{") or !result.endsWith("}")) {
            return null
        }
        val gson = Gson()
        val type: Type = type(ListObject::class.java, clazz)
        try {
            normalListObject = gson.fromJson(result, type)
            if (normalListObject.code.equals("10099")) {
                ExceptionHelper.handleException("10099")
                return null
            }
        } catch (e: JsonSyntaxException) {
            return null
        }
        return normalListObject
    }
    
    fun <T> jsonToArrayList(json: String?, clazz: Class<T>?): ArrayList<T>
    {
        // A null clazz throws NullPointerException here, before any parsing. The type is
        // ArrayList<clazz>, so the elements are built as clazz.
        val type: Type = type(ArrayList::class.java, clazz!!)
        val list = Gson().fromJson<ArrayList<T>>(json, type)
        val arrayList: ArrayList<T> = ArrayList<T>()
        // For null or empty json, Gson returns null and this cast throws. Otherwise the parsed
        // list is copied into a fresh ArrayList.
        arrayList.addAll(list as Collection<T>)
        return arrayList
    }
    

    /**
     * The building-control (myhome) envelopes carry the outcome in "success" and the code in
     * "message"; each parser gives null for text that is not such an envelope.
     */
    fun <T : Parcelable> myhomeJson2NormalObject(jsonStr: String, clazz: Class<T>): MyHomeNormalObject<T>? =
            myhomeParse(jsonStr, type(MyHomeNormalObject::class.java, clazz))

    /**
     * MyhomeSimpleObject is not wrapped by type(), unlike the three generic myhome wrappers.
     */
    fun myhomeJson2SimpleObject(jsonStr: String): MyhomeSimpleObject? = myhomeParse(jsonStr, MyhomeSimpleObject::class.java)

    fun <T : Parcelable> myhomeJson2List(jsonStr: String, clazz: Class<T>): MyHomeListObject<T>? =
            myhomeParse(jsonStr, type(MyHomeListObject::class.java, clazz))

    fun <T : Parcelable> myhomeJson2PageList(jsonStr: String, clazz: Class<T>): MyhomePageListObject<T>? =
            myhomeParse(jsonStr, type(MyhomePageListObject::class.java, clazz))

    /**
     * R is inferred from the caller's return type and is not checked against type. A
     * JsonSyntaxException is logged and turned into null, and empty input gives null straight from
     * Gson. No code is inspected, and ExceptionHelper is never called.
     */
    private fun <R> myhomeParse(jsonStr: String, type: Type): R? {
        return try {
            Gson().fromJson<R>(jsonStr, type)
        } catch (e: JsonSyntaxException) {
            LogUtils.e(e)
            null
        }
    }
}
