/*
 * Backs a control screen whose view can also show empty and network-error states. Area and
 * room-device queries, favourite toggling and light control each send a WorkServiceImpl call
 * through execute with mProvider. Each parses the body with JsonUtils and reports to the view. The
 * area and device queries can also switch the view into its error or empty state. accessWebPlat
 * turns a device's run status into an on/off value for the private controlHVAC, which reports
 * success as -1 so the view can tell it apart from a light result that carries a position.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.impl.WorkServiceImpl

import okhttp3.ResponseBody

class ControlAllPresenter : BasePresenter<BaseStatusView>() {

    private val service = WorkServiceImpl()

    /**
     * 获取区域列表
     */
    fun getArea(string: String) {
        mView?.showDialog()
        execute(service.getControlArea(string), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val s = t.string()
                val myhomeList = JsonUtils.myhomeJson2List(s, Area::class.java)
                myhomeList?.let {
                    // A successful reply without an area list is treated as a failure.
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj!!)
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }
            }

            // Unlike the other handlers here, a transport failure also switches the view to its
            // network-error state.
            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }

        }, mProvider)
    }

    /**
     * 获取房间设备列表
     */

    fun getRoomDeviceList(requestData: RequestData) {
        // No dialog is shown for this request, and the outcome is shown through the view's status
        // states instead.
        execute(service.getRoomDeviceList(requestData),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val myhomePageList = JsonUtils.myhomeJson2PageList(t.string(), LightDevice::class.java)
                myhomePageList?.let {
                    if (it.success){
                        // Success with no page object is shown as a network error, and because let
                        // is inline this return leaves onNext.
                        if (it.obj == null){
                            (mView as BaseStatusView).showNetWorkError()
                            return
                        }else{
                            val obj = it.obj!!
                            val objList = obj.list
                            // A page whose list is null or empty shows the empty state instead of
                            // calling onSuccess.
                            if (objList == null || objList.isEmpty()) {
                                (mView as BaseStatusView).showEmpty()
                            } else {
                                // The view receives the whole page object, not just its list.
                                mView!!.onSuccess(it.obj!!)
                            }
                        }
                    }else{
                        (mView as BaseStatusView).showNetWorkError()
                        // After the view switches to the error state, the server message is also
                        // passed to onError.
                        mView!!.onError(it.message.message)
                    }
                }
            }

        },mProvider)
    }

    /**
     * 收藏或者取消收藏
     */
    fun collect(data: HashMap<String, Any>) {
        // The map is handed to the service unchanged, and success is reported with a fixed label.
        execute(service.postCollect(data), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = JsonUtils.myhomeJson2SimpleObject(t.string())
                result?.let {
                    if (it.success) {
                        mView!!.onSuccess("操作成功")
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }

    /**
     * 控制灯光
     */
    fun commonLightISRT(data: HashMap<String, Any>, position: Int) {
        // This uses mView!!, so calling it with no view attached throws before the request starts.
        mView!!.showDialog()
        execute(service.commonLightISRT(data), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                simpleObject?.let {
                    if (it.success) {
                        // The position passed in is returned so the view knows which item the
                        // request was for.
                        mView!!.onSuccess(position)
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }

    /**
     * 控制空调开关机
     */
    fun accessWebPlat(hvac: LightDevice) {
        // A null or empty status gives "1", and "0" also gives "1" through the override below. Any
        // other status, for example "1", gives "0".
        var value = if (hvac.currentRunStatus.isNullOrEmpty()) "1" else "0"
        if (hvac.currentRunStatus == "0") {
            value = "1"
        }
        val map = hashMapOf<String, Any>()
        // The code "4" and systemCodes "ACMS" match the query built by
        // ConditionerDetailPresenter.getReservationInfo.
        map["code"] = "4"
        map["systemCodes"] = "ACMS"
        // positionId is sent only when the device has one; otherwise the map carries just code,
        // systemCodes and statusValue.
        hvac.positionId?.let {
            map["positionId"] = it
        }
        map.put("statusValue", value)
        controlHVAC(RequestData(map))
    }

    /**
     * 控制空调
     */
    private fun controlHVAC(requestData: RequestData) {
        mView?.showDialog()
        execute(service.controlSingleHVAC(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                simpleObject?.let {
                    if (it.success) {
                        // The value -1 marks an air-conditioner toggle, distinct from the position
                        // that commonLightISRT reports.
                        mView!!.onSuccess(-1)
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }
}
