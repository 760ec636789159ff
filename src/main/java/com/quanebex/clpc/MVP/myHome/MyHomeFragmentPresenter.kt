/*
 * Sends device list, device control, collect and collected-list requests through MainServiceImpl
 * and reports each reply to the attached view. Each method first shows the view's dialog and then
 * runs the observable with execute and mProvider. Each reply body is read as a string and parsed
 * with JsonUtils. List replies go to showNetWorkError when parsing fails, showEmpty for a null or
 * empty list, onSuccess with the list, or onError with the server message. Simple replies go to
 * toasts or to the view's operate and control callbacks. A view must be attached first, since
 * every method dereferences mView with !!.
 */
package com.quanebex.clpc.MVP.myHome

import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.data.domain.MyHomeDevice
import okhttp3.ResponseBody

class MyHomeFragmentPresenter : BasePresenter<MyHomeFragmentView>() {

    /**
     * One service instance serves all four requests.
     */
    private val service = MainServiceImpl()

    fun getDeviceTree(data: HashMap<String, Any>) {
        mView!!.showDialog()
        val deviceTree = service.getDeviceTree(data)
        deviceTree.execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // An OkHttp body can be read only once, so the text is kept in json.
                val json = t.string()
                val listObject = JsonUtils.json2List(json, MyHomeDevice::class.java)
                // Null means the JSON could not be parsed, which is shown like a network failure
                // rather than a server refusal.
                if (listObject == null) {
                    mView!!.showNetWorkError()
                } else if (listObject.result) {
                    val listData = listObject.obj
                    if (listData == null || listData.size == 0) {
                        mView!!.showEmpty()
                    } else {
                        mView!!.onSuccess(listData)
                    }
                } else {
                    // Server refusal; a missing msg is passed on as an empty string.
                    mView!!.onError(listObject.msg ?: "")
                }
            }
        }, mProvider)
    }

    fun controlDevice(data: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.controlDevice(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView!!) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val situation = JsonUtils.json2SimpleObject(t.string())
                situation.run {
                    // The server message or a default text is only shown as a toast: the view's
                    // onError would cover the device list with the network-error page.
                    if (result) {
                        ToastUtils.showShort(message ?: "操作成功")
                    } else if (!TextUtils.isEmpty(situation.message)) {
                        ToastUtils.showShort(situation.message!!)
                        mView!!.controlFailure()
                    }
                }
            }

        }, mProvider)
    }

    /**
     * isCollect is not sent to the server; it is returned to the view so that the view can choose
     * its message.
     */
    fun deviceCollect(data: HashMap<String, Any>, isCollect: Boolean) {
        mView!!.showDialog()
        val observable = service.deviceCollect(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView!!) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val situation = JsonUtils.json2SimpleObject(t.string())
                situation.run {
                    if (result) {
                        mView!!.operateSuccess(isCollect)
                    } else if (!TextUtils.isEmpty(message)) {
                        mView!!.operateFailure(isCollect, message!!)
                    }
                }
            }

        }, mProvider)
    }

    /**
     * Follows the same flow as getDeviceTree but uses the collected-device endpoint, with results
     * going to the same onSuccess.
     */
    fun getDeviceCollectList(data: HashMap<String, Any>) {
        mView!!.showDialog()
        val observable = service.deviceCollectList(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val listObject = JsonUtils.json2List(json, MyHomeDevice::class.java)
                if (listObject == null) {
                    mView!!.showNetWorkError()
                } else if (listObject.result) {
                    val listData = listObject.obj
                    if (listData == null || listData.size == 0) {
                        mView!!.showEmpty()
                    } else {
                        mView!!.onSuccess(listData)
                    }
                } else {
                    mView!!.onError(listObject.msg ?: "")
                }
            }
        }, mProvider)
    }
}
