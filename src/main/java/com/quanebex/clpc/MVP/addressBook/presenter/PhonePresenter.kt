/*
 * Sends two kinds of person updates, collect state and executive mode, and reports the outcome to
 * a plain BaseView. Both methods follow the same path: show the view's dialog, call the service
 * with the caller's map, and parse the body as a simple result. A true result hands the caller's
 * Boolean back through onSuccess, while a false one passes the server's message to onError. The
 * Boolean is not added to the request here; it only tells the view which state was asked for.
 */
package com.quanebex.clpc.MVP.addressBook.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils

import okhttp3.ResponseBody

class PhonePresenter: BasePresenter<BaseView>() {

    private val service = MainServiceImpl()



    /**
     * isCollect is passed to onSuccess unchanged, so the view can apply the new collect state once
     * the server reports success.
     */
    fun collect(requestMap: HashMap<String, Any>,isCollect:Boolean) {
        getMView()!!.showDialog()
        val observable=service.personCollect(requestMap)
        execute(
            observable!!,
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json=t.string()
                    LogUtils.e(json)
                    val result=JsonUtils.json2SimpleObject(json)
                    if(result.result)
                        getMView()!!.onSuccess(isCollect)
                    else
                        getMView()!!.onError(result.message)
                }
            },
            mProvider
        )
    }

    /**
     * Works like collect but calls updateExecutiveMode and returns checked on success.
     */
    fun executive(requestMap: HashMap<String, Any>,checked: Boolean) {
        getMView()!!.showDialog()
        val observable=service.updateExecutiveMode(requestMap)
        execute(
            observable!!,
            object : BaseObserver<ResponseBody>(getMView() as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json=t.string()
                    LogUtils.e(json)
                    val result=JsonUtils.json2SimpleObject(json)
                    if(result.result)
                        getMView()!!.onSuccess(checked)
                    else
                        getMView()!!.onError(result.message)
                }
            },
            mProvider
        )
    }
}
