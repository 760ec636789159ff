/*
 * Sends a visitor-authorization request and reports the parsed result to a plain BaseView. The
 * view's dialog is shown first, and the ResponseBody is parsed into AuthorizationVisitor. A reply
 * counts as success only when code is "200" and obj is present, and then obj goes to onSuccess.
 */
package com.quanebex.clpc.MVP.entrance.presenter

import android.text.TextUtils

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.AuthorizationVisitor

import okhttp3.ResponseBody

class VisitorAuthPresenter : BasePresenter<BaseView>() {

    private val mainService = MainServiceImpl()

    /**
     * 授权访客
     */
    fun authorizationVisitor(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        mainService.postAuthorization(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val entity = com.quanebex.baselib.network.JsonUtils.json2NormalObject(json, AuthorizationVisitor::class.java)
                if (TextUtils.equals(entity.code, "200") && entity.obj != null) {
                    mView.onSuccess(entity!!.obj!!)
                } else {
                    // On failure, onError is called only when the server's msg is non-empty.
                    if (!TextUtils.isEmpty(entity.msg)) {
                        mView.onError(entity.msg)
                    }
                }
            }

        }, mProvider)
    }
}
