/*
 * Declares every call as a Retrofit method that returns the raw ResponseBody in an RxJava 2
 * Observable, so callers parse the server envelope themselves. Each Observable is cold: nothing is
 * sent until it is subscribed. An absolute @Url replaces the base URL instead of resolving against
 * it.
 */
package com.quanebex.baselib.network

import com.quanebex.baselib.network.domain.RequestData

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * One Retrofit service for every endpoint: the path is given per call, relative to the factory's
 * base URL. postMapByAny sends a form, postBody and postDataBody send JSON.
 */
interface BaseService {
    @FormUrlEncoded
    @POST
    fun postMapByAny(@Url url: String, @FieldMap map: HashMap<String, Any>): Observable<ResponseBody>

    @GET
    fun getMapByAny(@Url url: String, @QueryMap map: HashMap<String, Any>): Observable<ResponseBody>

    @POST
    fun postBody(@Url url: String, @Body map: @JvmSuppressWildcards Map<String, Any>): Observable<ResponseBody>

    @POST
    fun postBody(@Url url: String, @Body data: RequestData): Observable<ResponseBody>

    /**
     * Sends the POST with an empty body.
     */
    @POST
    fun postBody(@Url url: String): Observable<ResponseBody>

    @POST
    fun postDataBody(@Url url: String, @Body data: RequestData): Observable<ResponseBody>

    @GET
    fun get(@Url url: String): Observable<ResponseBody>

    @POST
    fun post(@Url url: String): Observable<ResponseBody>

    @DELETE
    fun delete(@Url url: String): Observable<ResponseBody>

    @Multipart
    @POST
    fun uploadFiles(@Url url: String, @Part parts: List<MultipartBody.Part>): Observable<ResponseBody>
}
