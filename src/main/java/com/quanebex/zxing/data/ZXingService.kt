/*
 * Declares the network operations for book lookups by ISBN or id, borrowing, a user-specific ISBN
 * lookup and fetching a SaaS cookie, each returning an Observable of raw ResponseBody.
 */
package com.quanebex.zxing.data

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

interface ZXingService {

    fun bookDetailForISBN(requestMap: HashMap<String, Any>):Observable<ResponseBody>

    fun bookDetailForId(requestMap: HashMap<String, Any>):Observable<ResponseBody>

    fun bookBorrow(requestMap: HashMap<String, Any>):Observable<ResponseBody>

    fun userBookDetailForISBN(requestMap: HashMap<String, Any>):Observable<ResponseBody>

    /**
     * The only operation without a request map.
     */
    fun getSaaSCookie():Observable<ResponseBody>

}
