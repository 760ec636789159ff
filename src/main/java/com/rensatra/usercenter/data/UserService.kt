/*
 * Declares the Retrofit account endpoints for login, registration, password change and recovery,
 * verification codes and uniqueness checks. Each is a POST with a caller-built map body that
 * returns the raw ResponseBody inside an RxJava 2 Observable.
 */
package com.rensatra.usercenter.data

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * No path here has a leading slash, so all of them resolve under the base URL's own path rather
 * than from the host root.
 */
interface UserService {
    /**
     * 登入
     */
    @POST("app/api/sys/app/login")
    fun login(@Body map: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * 注册
     */
    @POST("app/api/sys/app/create")
    fun register(@Body map: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 修改密码
     */
    @POST("app/api/sys/app/modifyPassword")
    fun resetPassWord(@Body map: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 找回密码验证
     */
    @POST("app/api/sys/app/forgetPassword")
    fun resetPasswordCheck(@Body map: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 获取验证码
     */
    @POST("app/api/sys/app/generateCode")
    fun getVerficationCode(@Body map: HashMap<String, Any>): Observable<ResponseBody>
    /**
     * 验证码效验
     */
    @POST("app/api/sys/app/verifyCode")
    fun verificationCodeInspect(@Body map: HashMap<String, Any>): Observable<ResponseBody>

    /**
     * User-name and phone uniqueness checks use separate paths. Each request is sent only once its
     * Observable is subscribed.
     */
    @POST("app/api/sys/app/unique/userName")
    fun checkUserName(@Body map: HashMap<String, Any>): Observable<ResponseBody>
    @POST("app/api/sys/app/unique/mobilePhone")
    fun checkMobilePhone(@Body map: HashMap<String, Any>): Observable<ResponseBody>


}
