/*
 * Sends a registration map through the service and reports the outcome to a plain BaseView. The
 * dialog is hidden on every reply, and a true result calls onSuccess(true). A failed reply reaches
 * onError only when it carries a non-empty message.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.impl.MainServiceImpl
import okhttp3.ResponseBody
import java.util.HashMap

class ExerciseRegisterPresenter : BasePresenter<BaseView>() {
    private val service: MainServiceImpl = MainServiceImpl()

    fun addRegister(map: HashMap<String, Any>) {
        execute(service.postRegister(map), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                mView!!.hideDialog()
                val s = t.string()
                val response = JsonUtils.json2SimpleObject(s)
                if (response.result) {
                    mView!!.onSuccess(true)
                } else if (!TextUtils.isEmpty(response.message)) {
                    mView!!.onError(response.message)
                }
            }
        }, mProvider)
    }
}
