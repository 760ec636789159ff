/*
 * Implements ZXingService by forwarding each call to the ZXingRepository function of the same
 * name. It passes the request map through unchanged and returns the repository's Observable. The
 * class holds no state, so any instance behaves the same.
 */
package com.quanebex.zxing.data.impl

import com.quanebex.zxing.data.ZXingService

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

class ZXingServiceImpl : ZXingService {
    override fun userBookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ZXingRepository.userBookDetailForISBN(requestMap)
    }

    override fun bookDetailForISBN(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ZXingRepository.bookDetailForISBN(requestMap)
    }

    override fun bookDetailForId(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ZXingRepository.bookDetailForId(requestMap)
    }

    override fun bookBorrow(requestMap: HashMap<String, Any>): Observable<ResponseBody> {
        return ZXingRepository.bookBorrow(requestMap)
    }

    /**
     * This method takes no map, so nothing the caller supplies shapes this request.
     */
    override fun getSaaSCookie(): Observable<ResponseBody> {
        return ZXingRepository.getSaaSCookie()
    }

}
