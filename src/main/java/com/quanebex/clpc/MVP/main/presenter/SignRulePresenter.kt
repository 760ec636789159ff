/*
 * Loads the points rule description and passes its obj string to the view's onSuccess. A null
 * parse or a false result sends the localized main_request_error string to onError. A true result
 * with a null obj reports nothing.
 */
package com.quanebex.clpc.MVP.main.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R

import okhttp3.ResponseBody

class SignRulePresenter : BasePresenter<BaseView>() {

    private val service = MainServiceImpl()

    fun integralDes() {
        execute(
            service.integralDes(),
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val normalString = JsonUtils.json2NormalString(t.string(), String::class.java)
                    if (normalString != null && normalString.result) {
                        if (normalString.result && normalString.obj != null) {
                            getMView().onSuccess(normalString.obj!!)
                        }
                    } else {
                        getMView().onError(ResourceUtils.getString(R.string.main_request_error))
                    }
                }
            }, mProvider
        )
    }
}
