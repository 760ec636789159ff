/*
 * Runs light-array group and area requests through one WorkServiceImpl and reports the parsed JSON
 * replies to the attached BaseView. Each method executes an observable with a BaseObserver bound
 * to mView and mProvider, then reads the body in onNext. It calls onSuccess or onError from the
 * parsed success flag, and a null parse result calls neither.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class LightArrayPresenter: BasePresenter<BaseView>() {

    val service = WorkServiceImpl()


    /**
     * The same call serves both creating and editing a group. isEdit is not sent to the service;
     * it is only passed back to onSuccess when the reply succeeds.
     */
    fun createGroup(data: HashMap<String, Any>, isEdit: Boolean)
    {
        val observable = service.createGroup(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // The body is read once here as text for parsing.
                val result = t.string()

                val response = JsonUtils.myhomeJson2SimpleObject(result)
                if (null != response) {

                    if (response.success ) {
                        mView.onSuccess(isEdit)
                    } else {
                        mView.onError(response.message.message)

                    }
                }

            }

            // The error is logged after BaseObserver's own handling has run.
            override fun onError(e: Throwable) {

                super.onError(e)
                LogUtils.e(e)
            }

        }, mProvider)
    }

    /** 系统区域  */
    fun getSystemArea()
    {
        // The ?. call skips the dialog when no view is attached, but the cast below still requires
        // one.
        mView?.showDialog()
        val param = HashMap<String, Any>()
        // The area query always uses this fixed systemId, and callers cannot choose another.
        param["systemId"] = "ILS"
        val observable = service.getSystemArea(param)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = t.string()

                val response = JsonUtils.myhomeJson2List(result, Area::class.java)
                if (null != response) {

                    // Unlike getIrrigationInfo, an empty list still reaches onSuccess, and only a
                    // missing list goes to onError.
                    if (response.success && response.obj != null) {
                        mView.onSuccess(response.obj!!)
                    } else {
                        mView.onError(response.message.message)

                    }
                }

            }

            override fun onError(e: Throwable) {

                super.onError(e)

            }

        }, mProvider)
    }

}
