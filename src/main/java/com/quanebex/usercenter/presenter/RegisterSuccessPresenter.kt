/*
 * Logs the user in through the service's login call, usually after registration. The reply is
 * parsed into a User wrapper by JsonUtils.json2NormalObject. When the user has a token, several
 * session fields are written to SPUtils before mView.login() is called. Other outcomes end in a
 * failure message, in onError, or in no callback at all.
 */
package com.quanebex.usercenter.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.UserServiceImpl
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.usercenter.view.LoginView
import com.quanebex.usercenter.view.RegisterSuccessView
import com.kotlin.base.rx.BaseException

import okhttp3.ResponseBody

class RegisterSuccessPresenter : BasePresenter<RegisterSuccessView>() {

    /**
     * One service instance per presenter, used for the login request.
     */
    val service = UserServiceImpl()

    fun login(map: HashMap<String, Any>) {
        val observable = service.login(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                // BaseObserver's onNext runs before the body is read and parsed.
                super.onNext(t)
                val str = t.string()
                val obj = JsonUtils.json2NormalObject(str, User::class.java)
                // A reply that could not be parsed ends the call after showing a login failure.
                if (obj == null) {
                    (mView as LoginView).loginFailure("登录失败")
                    return
                }
                val user = obj.obj
                // Success depends only on a non-null token. A null obj or a missing user falls
                // through to the branch below.
                if (user?.token != null) {
                    SPUtils.getInstance().put("userName", user.userName)
                    SPUtils.getInstance().put("mobilePhone", user.mobilePhone)
                    SPUtils.getInstance().put("isLogin", true)
                    SPUtils.getInstance().put("userInfo", GsonUtils.toJson(user))
                    SPUtils.getInstance().put("token", user.token)
                    SPUtils.getInstance().put("userId", user.id)
                    SPUtils.getInstance().put("auditingState", user.auditingState)
                    SPUtils.getInstance().put("urls", user.urls)
                    // A user without an employee record gets "0" for isExecutives and a
                    // placeholder organisation name.
                    SPUtils.getInstance().put("isExecutives", user.employee?.isExecutives ?: "0")
                    SPUtils.getInstance().put("organizationName", user.employee?.organizationName ?: "暂无")
                    mView.login()
                } else if (!StringUtils.isEmpty(obj.msg) && !StringUtils.isEmpty(obj.code)) {
                    // The code is turned into an int for BaseException, which is passed to this
                    // observer's own onError. The view therefore ends up with the generic error
                    // message.
                    onError(BaseException(Integer.valueOf(obj.code), obj.msg))
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView.onError("未知错误")
            }
        }, mProvider)
    }

}
