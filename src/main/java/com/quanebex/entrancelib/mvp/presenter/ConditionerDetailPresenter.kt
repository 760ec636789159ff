/*
 * Drives an air-conditioner detail screen by sending control, timer and reservation requests and
 * reporting results to the attached view. Each request method passes a WorkServiceImpl call to
 * execute together with mProvider. It then parses the raw response body with JsonUtils and calls
 * onSuccess or onError on the view. Success usually hands back the caller's code or a fixed label
 * naming the action. Failures pass the server message along, except that controlHVAC failures with
 * code "2" go to temFailure. The two option builders make no request and return matching first-
 * and second-level lists for a timer picker.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.HVACReservationInfo
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.ConditionerDetailView

import okhttp3.ResponseBody

class ConditionerDetailPresenter : BasePresenter<ConditionerDetailView>() {

    val service = WorkServiceImpl()

    /**
     * 控制空调
     */
    fun controlHVAC(requestData: RequestData, code: String) {
        mView?.showDialog()
        // The view must be attached at this point, because casting a null mView to the non-null
        // BaseView fails.
        execute(service.controlSingleHVAC(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // The body is read into a string only once, since OkHttp's ResponseBody.string()
                // consumes the stream.
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                // If the JSON cannot be turned into a result object, neither onSuccess nor onError
                // is called from here.
                simpleObject?.let {
                    if (it.success) {
                        // The caller's code is passed back so the view can tell which control
                        // succeeded.
                        mView!!.onSuccess(code)
                    } else {
                        // With code "2" the server message goes to the ConditionerDetailView-only
                        // temFailure; any other code, for example "1", falls through to the
                        // generic onError.
                        if (code == "2") {
                            (mView as ConditionerDetailView).temFailure(it.message.message)
                        } else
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
     * 添加定时
     */
    fun addOnTime(requestData: RequestData) {
        mView?.showDialog()
        execute(service.addOnTime(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                simpleObject?.let {
                    if (it.success) {
                        // Success is reported with a fixed label rather than any response data.
                        mView!!.onSuccess("添加定时")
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
     * 取消定时
     */
    fun cancelOnTime(requestData: RequestData) {
        mView?.showDialog()
        execute(service.cancelOnTime(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                simpleObject?.let {
                    if (it.success) {
                        mView!!.onSuccess("取消定时")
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
     * 多控  温度设置
     */
    fun controlAllHVAC(requestData: RequestData, code: String) {
        mView?.showDialog()
        execute(service.controlAllHVAC(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2SimpleObject(string)
                simpleObject?.let {
                    if (it.success) {
                        // The success path matches controlHVAC, but failures always go to onError
                        // whatever the code is.
                        mView!!.onSuccess(code)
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
     * 获取空调预约结果
     */
    fun getReservationInfo(positionId: String) {
        // All parameters except positionId are fixed, and unlike the control methods no dialog is
        // shown for this lookup.
        val map = hashMapOf<String, Any>(
                "code" to "4",
                "positionId" to positionId,
                "systemCodes" to "ACMS"
        )
        val requestData = RequestData(map)
        execute(service.getReservationInfo(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val string = t.string()
                val simpleObject = JsonUtils.myhomeJson2NormalObject(string, HVACReservationInfo::class.java)
                simpleObject?.let {
                    // A successful reply without a payload counts as a failure and is reported
                    // with the server message.
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj!!)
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
     * 第一级数据
     */
    fun getOption1Data(currentSelectModel: String): ArrayList<String> {
        var timeData = arrayListOf<String>()
        timeData.add("取消定时")
        // Index 0 cancels. Index 1 reads 定时开机 when currentSelectModel is "5" and 定时关机 for any
        // other value, for example "3".
        timeData.add("定时" + (if (currentSelectModel == "5") "开" else "关") + "机")
        return timeData
    }

    /**
     * 第二级数据
     */
    fun getOption2Data(): ArrayList<MutableList<String>> {
        var timeData = arrayListOf<MutableList<String>>()
        // Index 0 of the result pairs with the cancel entry of getOption1Data and holds a single
        // entry.
        val month = mutableListOf<String>("")
        // Twenty-four durations in half-hour steps from 0.5 to 12.0 hours, offered under the timer
        // entry at index 1.
        val day = mutableListOf<String>(
                "0.5小时", "1.0小时", "1.5小时"
                , "2.0小时", "2.5小时", "3.0小时"
                , "3.5小时", "4.0小时", "4.5小时"
                , "5.0小时", "5.5小时", "6.0小时"
                , "6.5小时", "7.0小时", "7.5小时"
                , "8.0小时", "8.5小时", "9.0小时"
                , "9.5小时", "10.0小时", "10.5小时"
                , "11.0小时", "11.5小时", "12.0小时"
        )

        timeData.add(month)
        timeData.add(day)
        return timeData
    }
}
