/*
 * Runs the registration and password-reset steps. Each method sends its request map to a shared
 * UserServiceImpl and executes the observable with mProvider. The reply body is parsed by
 * JsonUtils.json2SimpleObject, and its result flag picks which RegisterView callback or toast
 * runs. After a reply, the BaseRegisterView next-step button is set clickable again. On a request
 * error, checkUserName and getVerificationCode leave it unclickable, while the other methods
 * re-enable it.
 */
package com.quanebex.usercenter.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.UserServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.usercenter.RegisterActivity
import com.quanebex.usercenter.view.RegisterView
import com.quanebex.usercenter.widget.VerificationInputView
import com.quanebex.usercenter.widget.base.BaseRegisterView

import okhttp3.ResponseBody

/**
 * @describe：注册业务
 */
class RegisterPresenter : BasePresenter<RegisterView>() {

    /**
     * One service instance per presenter, used by every request method below.
     */
    val service = UserServiceImpl()

    /**
     * @describe 检查用户名是否存在
     */
    fun checkUserName(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView) {
        val observable = service.checkUserName(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                // The body is read once into a string before parsing, since an OkHttp ResponseBody
                // stream can be consumed only a single time.
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    // A true result reports success to the view. Either branch then turns the
                    // next-step button back on.
                    mView.checkUserNameSuccess()
                    baseRegisterView.setNextStepClickable(true)
                } else {
                    mView.toast(obj.message)
                    baseRegisterView.setNextStepClickable(true)
                }
            }

            override fun onError(e: Throwable) {
                // BaseObserver's own error handling runs first. Then the button is disabled and
                // the view gets a fixed failure message.
                super.onError(e)
                baseRegisterView.setNextStepClickable(false)
                mView.onError("请求失败")
            }
        }, mProvider)
    }

    /**
     * @describe 检查手机是否存在
     */
    fun checkMobilePhone(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView, type: Int) {
        val observable = service.checkMobilePhone(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                // The flow type decides how result is read. For registration, only a true result
                // counts as success. An unrecognised type runs neither branch, so no callback
                // fires and only the button below is re-enabled.
                if (type == RegisterActivity.TYPE_REGISTER) {
                    if (obj.result) {
                        mView.checkMobilePhoneSuccess(baseRegisterView)
                    } else {
                        mView.toast(obj.message)
                    }
                } else if (type == RegisterActivity.TYPE_MODIFY_PASSWORD) {
                    // for a password reset the phone number has to be registered already
                    if (!obj.result && obj.code == "10003") {
                        mView.checkMobilePhoneSuccess(baseRegisterView)
                    } else {
                        // Every other reply in this mode, including a true result, shows the fixed
                        // "number does not exist" toast.
                        mView.toast("该手机号不存在")
                    }
                }
                // This runs after both type branches, so the button returns in every onNext
                // outcome.
                baseRegisterView.setNextStepClickable(true)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Unlike checkUserName, an error here leaves the button clickable so the user can
                // retry.
                baseRegisterView.setNextStepClickable(true)
            }
        }, mProvider)

    }

    /**
     * @describe 获取验证码，开始自动计时
     */
    fun getVerificationCode(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView, mVerificationInputView: VerificationInputView) {
        val observable = service.getVerficationCode(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    mView.getVerificationCodeSuccess()
                    // The countdown on the input view starts only when the server accepted the
                    // send request.
                    mVerificationInputView.start()
                } else {
                    mView.toast(obj.message)
                }
                baseRegisterView.setNextStepClickable(true)
                // The code input is cleared on both success and failure, so no stale digits stay
                // after a new request.
                mVerificationInputView.clear()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // A failed send leaves the next-step button disabled.
                baseRegisterView.setNextStepClickable(false)
            }
        }, mProvider)
    }

    /**
     * @describe 重置密码
     */
    fun resetPassword(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView) {
        val observable = service.resetPassWord(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                // The button is re-enabled before the body is read, so it comes back whatever the
                // parse result is.
                baseRegisterView.setNextStepClickable(true)
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    mView.resetPasswordSuccess()
                } else {
                    mView.toast(obj.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                baseRegisterView.setNextStepClickable(true)
            }
        }, mProvider)
    }

    /**
     * @describe 重置密码前，检验已经输入的数据
     */
    fun resetPasswordCheck(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView) {
        val observable = service.resetPasswordCheck(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    // A passed pre-check reports through resetPasswordSuccess, the same callback
                    // resetPassword uses. A failed check reports through the verification-code
                    // failure callback with the server message.
                    mView.resetPasswordSuccess()
                } else {
                    mView.checkVerificationCodeFailure(obj.message)
                }
                baseRegisterView.setNextStepClickable(true)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                baseRegisterView.setNextStepClickable(true)
            }
        }, mProvider)
    }

    /**
     * @describe 注册操作
     */
    fun register(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView) {
        val observable = service.register(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    // The button is re-enabled on success and on a rejected registration.
                    baseRegisterView.setNextStepClickable(true)
                    mView.registerSuccess()
                } else {
                    mView.toast(obj.message)
                    baseRegisterView.setNextStepClickable(true)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                baseRegisterView.setNextStepClickable(true)
            }
        }, mProvider)
    }

    /**
     * @describe 检验验证码是否输入正确
     */
    fun checkVerificationCode(map: HashMap<String, Any>, baseRegisterView: BaseRegisterView) {
        // Same reply handling as resetPasswordCheck's failure path, but success goes to
        // checkVerificationCodeSuccess instead.
        val observable = service.verificationCodeInspect(map)
        observable.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                val str = t.string()
                val obj = JsonUtils.json2SimpleObject(str)
                if (obj.result) {
                    baseRegisterView.setNextStepClickable(true)
                    mView.checkVerificationCodeSuccess()
                } else {
                    mView.checkVerificationCodeFailure(obj.message)
                    baseRegisterView.setNextStepClickable(true)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // Errors re-enable the button so the code can be submitted again.
                baseRegisterView.setNextStepClickable(true)
            }
        }, mProvider)

    }
}
