/*
 * Sends irrigation requests through one WorkServiceImpl and turns each JSON reply into calls on
 * the attached BaseView. Each request runs through execute on the service's observable. The
 * observer passed in is a BaseObserver bound to mView and mProvider. Its onNext reads the body
 * text, parses it with JsonUtils and chooses onSuccess or onError from the parsed success flag.
 * getIrrigationInfo loads a list of Irrigation records, and the two post methods submit humidity
 * and time settings. operate builds a switch command from an Irrigation's issuedInstructions and
 * passes it to commonLightISRT. A view must be attached before any call, because each method casts
 * mView to BaseView.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.entrancelib.data.domain.Irrigation
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class IrrigationPresenter : BasePresenter<BaseView>() {


    /**
     * All requests in this presenter share this one instance, created with the presenter.
     */
    val serviceImpl = WorkServiceImpl()


    fun getIrrigationInfo(data: HashMap<String, Any>) {

        // The caller's map is wrapped in RequestData before it reaches the service, while
        // commonLightISRT passes its map unwrapped.
        val observable = serviceImpl.getIrrigationInfo(RequestData(data))
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // OkHttp's string() reads the whole body, and this text is the only copy kept for
                // parsing.
                val result = t.string()

                val response = JsonUtils.myhomeJson2List(result, Irrigation::class.java)
                // A null parse result ends handling silently, with neither onSuccess nor onError
                // called.
                if (null != response) {

                    // The view gets the list only when it has at least one item. An empty or
                    // missing list goes to onError with the server's message, even when success is
                    // true.
                    if (response.success && response.obj != null && response.obj!!.isNotEmpty()) {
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



    fun postIrrigationHumidity(data: HashMap<String, Any>)
    {
        // Unlike getIrrigationInfo, this request shows the loading dialog first. The ?. call skips
        // the dialog when no view is attached, but the cast on the next line still needs one.
        mView?.showDialog()

        val observable = serviceImpl.postIrrigationHumidity(RequestData(data))
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = t.string()

                val response = JsonUtils.myhomeJson2SimpleObject(result)
                if (null != response) {

                    // On success the view gets the fixed text through onError, then onSuccess with
                    // 1 as a plain marker value.
                    if (response.success) {
                        mView.onError("操作成功")
                        mView.onSuccess(1)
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



    fun postIrrigationTime(data: HashMap<String, Any>)
    {
        mView?.showDialog()

        val observable = serviceImpl.postIrrigationTime(RequestData(data))
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = t.string()

                val response = JsonUtils.myhomeJson2SimpleObject(result)
                if (null != response) {

                    // The reply is handled as in postIrrigationHumidity: the fixed text first,
                    // then onSuccess(1).
                    if (response.success) {
                        mView.onError("操作成功")
                        mView.onSuccess(1)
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

    private fun commonLightISRT(data: HashMap<String, Any>, isCheck: Boolean)
    {
        // The !! throws if no view is attached, before any request is built.
        mView!!.showDialog()
        // The map goes to commonISRT as it is, not wrapped in RequestData.
        val observable = serviceImpl.commonISRT(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = t.string()

                val response = JsonUtils.myhomeJson2SimpleObject(result)
                if (null != response) {

                    // On success the view receives only the fixed text. onSuccess with isCheck is
                    // called only in the else branch, after the server's message.
                    if (response.success) {
                        mView.onError("操作成功")
                    } else {
                        mView.onError(response.message.message)
                        mView.onSuccess(isCheck)
                    }
                }

            }

            override fun onError(e: Throwable) {

                super.onError(e)

            }

        }, mProvider)
    }




    fun operate(irrigation: Irrigation, checked: Boolean)
    {

        // Without issuedInstructions there is nothing to address, so no dialog is shown and no
        // request is sent.
        if (irrigation.issuedInstructions == null) return

        val map = HashMap<String, Any>()

        val issuedInstructions = irrigation.issuedInstructions

        // Each identifier is copied only when it is non-null, so absent fields are left out of the
        // request rather than sent as null.
        issuedInstructions!!.code?.let {
            map["code"] = it
        }
        issuedInstructions.deviceCode?.let {
            map["deviceCode"] = it
        }
        issuedInstructions.infoCode?.let {
            map["infoCode"] = it
        }
        issuedInstructions.localeDeviceAttr?.let {
            map["localeDeviceAttr"] = it
        }
        issuedInstructions.pointId?.let {
            map["pointId"] = it
        }
        issuedInstructions.pointInfoId?.let {
            map["pointInfoId"] = it
        }
        issuedInstructions.pointDeviceId?.let {
            map["pointDeviceId"] = it
        }

        // For example, checked = true with only code "A" set gives code=A, param="1",
        // openOrClose="1", time=current millis and flag=1. checked = false changes only param, to
        // "0".
        map["param"] = if (checked) "1" else "0"
        map["openOrClose"] = "1"
        map["time"] = TimeUtils.getCurTimeMills()
        map["flag"] = 1

        if (map.isNotEmpty()) {
            commonLightISRT(map, checked)
        }
    }
}
