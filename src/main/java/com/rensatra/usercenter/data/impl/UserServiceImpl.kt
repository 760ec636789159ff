/*
 * Forwards each UserService call, with its parameter map unchanged, to a UserService obtained from
 * RetrofitFactoryUser, and returns that call's Observable of the raw response body as it is.
 */
package com.rensatra.usercenter.data.impl

import com.quanebex.baselib.network.RetrofitFactoryUser
import com.rensatra.usercenter.data.UserService

import io.reactivex.Observable

import okhttp3.ResponseBody

/**
 * Implements UserService through the Retrofit service on base_user_url.
 */
class UserServiceImpl : UserService {
    /**
     * Asks RetrofitFactoryUser.instance for a UserService on every call instead of keeping one, so
     * each request goes through whatever the factory holds at that moment.
     */
    private fun service() = RetrofitFactoryUser.instance.create(UserService::class.java)

    override fun login(map: HashMap<String, Any>): Observable<ResponseBody> = service().login(map)

    override fun register(map: HashMap<String, Any>): Observable<ResponseBody> = service().register(map)

    override fun resetPassWord(map: HashMap<String, Any>): Observable<ResponseBody> = service().resetPassWord(map)

    override fun resetPasswordCheck(map: HashMap<String, Any>): Observable<ResponseBody> = service().resetPasswordCheck(map)

    override fun getVerficationCode(map: HashMap<String, Any>): Observable<ResponseBody> = service().getVerficationCode(map)

    override fun verificationCodeInspect(map: HashMap<String, Any>): Observable<ResponseBody> = service().verificationCodeInspect(map)

    override fun checkUserName(map: HashMap<String, Any>): Observable<ResponseBody> = service().checkUserName(map)

    override fun checkMobilePhone(map: HashMap<String, Any>): Observable<ResponseBody> = service().checkMobilePhone(map)
}
