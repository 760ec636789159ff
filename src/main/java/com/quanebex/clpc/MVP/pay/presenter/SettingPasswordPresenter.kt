/*
 * Sends five password and verification requests through one MainServiceImpl, and every method
 * follows the same steps: show the view's dialog, run the service observable through execute with
 * mProvider, parse the response body with JsonUtils.json2SimpleObject, then call the view. On
 * success each method passes its own code to onSuccess ("0" set password, "2" login password, "1"
 * order password, "3" verification code, "4" retrieve check), so one view can tell which call
 * finished. On failure the server message goes to onError. A view must be attached before any
 * call.
 */
package com.quanebex.clpc.MVP.pay.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import okhttp3.ResponseBody

class SettingPasswordPresenter :
    BasePresenter<BaseView>() {
    /**
     * One service instance is shared by all five requests of this presenter.
     */
    private val service = MainServiceImpl()

    fun setPassword(requestMap: HashMap<String, Any>) {
        // mView!! throws if no view is attached, so attachView must come before any of these
        // calls.
        mView!!.showDialog()

        val observable = service.postPassword(requestMap)
        // The current view is cast to BaseView and handed to the observer, and the call is run
        // with mProvider.
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // string() reads the whole body as text, and an OkHttp body can be read only once,
                // so it is parsed here straight away.
                val json2PageList = JsonUtils.json2SimpleObject(t.string())
                if (json2PageList.result)
                    // A result of true becomes success code "0", so a view that shares this
                    // presenter can tell it apart from the other requests.
                    mView!!.onSuccess("0")
                else
                    mView!!.onError(json2PageList.message)
            }
        }, mProvider)
    }

    fun postLoginPassword(requestMap: java.util.HashMap<String, Any>){
        mView!!.showDialog()

        val observable = service.postLoginPassword(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json2PageList = JsonUtils.json2SimpleObject(t.string())
                if (json2PageList.result)
                    // Code "2" marks a successful login-password change.
                    mView!!.onSuccess("2")
                else
                    mView!!.onError(json2PageList.message)
            }
        }, mProvider)

    }

    fun postModifyOrderPS(hashMap: java.util.HashMap<String, Any>) {
        mView!!.showDialog()

        val observable = service.postModifyOrderPS(hashMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json2PageList = JsonUtils.json2SimpleObject(t.string())
                if (json2PageList.result)
                    // Code "1" marks a successful order-password change.
                    mView!!.onSuccess("1")
                else
                    mView!!.onError(json2PageList.message)
            }
        }, mProvider)
    }


    fun getVerification(hashMap: java.util.HashMap<String, Any>) {
        mView!!.showDialog()

        val observable = service.sendVerificationCodeAPP(hashMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json2PageList = JsonUtils.json2SimpleObject(t.string())
                if (json2PageList.result)
                    // Code "3" marks a verification code that was sent.
                    mView!!.onSuccess("3")
                else
                    mView!!.onError(json2PageList.message)
            }
        }, mProvider)
    }

    fun checkRetrievePassword(hashMap: java.util.HashMap<String, Any>) {
        mView!!.showDialog()

        val observable = service.checkRetrievePassword(hashMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json2PageList = JsonUtils.json2SimpleObject(t.string())
                if (json2PageList.result)
                    // Code "4" marks a retrieve-password check that passed.
                    mView!!.onSuccess("4")
                else
                    mView!!.onError(json2PageList.message)
            }
        }, mProvider)

    }



}
