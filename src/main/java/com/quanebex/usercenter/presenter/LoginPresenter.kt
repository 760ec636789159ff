/*
 * Sends the login map through UserService and turns the raw JSON reply into either a stored
 * session or a LoginView callback. login() shows the view's dialog, then subscribes through
 * execute() with mProvider and a BaseObserver bound to the view. onNext parses the body into a
 * User, onError reports loginError, and onComplete hides the dialog.
 */
package com.quanebex.usercenter.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.UserService
import com.rensatra.usercenter.data.impl.UserServiceImpl
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.usercenter.view.LoginView

import okhttp3.ResponseBody

class LoginPresenter : BasePresenter<LoginView>() {


    val service : UserService = UserServiceImpl()

    fun login(maps: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.login(maps)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // OkHttp's string() consumes the body, so it is read once here and parsed from s.
                val s = t.string()
                val result = JsonUtils.json2NormalObject(s, User::class.java)
                val user = result.obj as User?
                if (user?.token != null) {
                    SPUtils.getInstance().put("userName", user.userName)
                    SPUtils.getInstance().put("mobilePhone", user.mobilePhone)
                    SPUtils.getInstance().put("realName", user.realName)
                    SPUtils.getInstance().put("isLogin", true)
                    SPUtils.getInstance().put("userInfo", GsonUtils.toJson(user))
                    SPUtils.getInstance().put("headImg", user.headImg)
                    SPUtils.getInstance().put("token", user.token)
                    SPUtils.getInstance().put("userId", user.id)
                    SPUtils.getInstance().put("auditingState", user.auditingState)
                    SPUtils.getInstance().put("urls", user.urls)
                    // When employee data is missing, isExecutives is stored as "0" and
                    // organizationName as a fixed placeholder text.
                    SPUtils.getInstance().put("isExecutives", user.employee?.isExecutives
                            ?: "0")
                    SPUtils.getInstance().put("organizationName", user.employee?.organizationName
                            ?: "暂无")
                    (this@LoginPresenter.mView as LoginView).loginSuccess()

                } else if(!StringUtils.isEmpty(result.msg) && !StringUtils.isEmpty(result.code)){
                    (this@LoginPresenter.mView as LoginView).loginFailure(result.msg)
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (this@LoginPresenter.mView as LoginView).loginError()
            }

            override fun onComplete() {
                super.onComplete()
                // The dialog closes here after the stream completes, not inside onNext.
                mView.hideDialog()
            }
        }, mProvider)

    }


}
