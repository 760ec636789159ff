/*
 * Maps each book operation to a BaseService call with a fixed relative path such as
 * "book/getByIsbn". The caller's map is passed on unchanged. The object keeps no state of its own:
 * every function calls RetrofitFactory.getInstance() and creates the service again on each call.
 */
package com.quanebex.zxing.data.impl

import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.RetrofitFactory

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

object ZXingRepository {


    /**
     * Only this lookup uses getMapByAny; the other functions that take a map use postMapByAny.
     */
    fun bookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).getMapByAny("book/getByIsbn", requestMap)

    fun bookDetailForId(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("book/selById", requestMap)

    fun bookBorrow(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
        RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/save", requestMap)

    fun userBookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> =
            RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny("relationUserBook/sweepCode", requestMap)

    /**
     * Passes only the path to postBody, so no caller data is part of this request.
     */
    fun getSaaSCookie():Observable<ResponseBody> =
            RetrofitFactory.getInstance().create(BaseService::class.java).postBody("malfunction/appletToken")

}
