/*
 * Drives a door detail screen by sending requests through WorkServiceImpl and turning each reply
 * into a call on the attached BaseView. Each method hands a service call to execute with a
 * BaseObserver bound to the current view and mProvider. onNext then parses the JSON body with a
 * JsonUtils helper and reports either onSuccess or onError with the server message. A view must be
 * attached before any call, since each observer is built with mView!!.
 */
package com.quanebex.entrancelib.mvp.presenter

import android.os.Parcelable
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.VisitorHistory
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class DoorDetailPresenter : BasePresenter<BaseView>() {

    val service: WorkServiceImpl = WorkServiceImpl()


    fun getVisitor(requestMap: HashMap<String, Any>) {
        execute(service.getVisitor(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // ResponseBody.string() reads the whole body, so it is read only once, here. If
                // parsing returns null, the let block below is skipped and the view hears nothing.
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2NormalObject(json, VisitorHistory::class.java)
                responseFormat?.let {
                    // Success needs both the success flag and a non-null obj. A successful reply
                    // without obj is sent to onError with the server message.
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj!! as Parcelable)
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


    fun collect(data: HashMap<String, Any>) {
        mView!!.showDialog()
        execute(service.postCollect(data), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2SimpleObject(json)
                responseFormat?.let {
                    // Only the success flag is checked, because the simple parse carries no
                    // payload. The view then gets a fixed confirmation text.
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

    fun commonISRT(data: HashMap<String, Any>, isOpen: Boolean) {
        mView!!.showDialog()
        execute(service.commonISRT(data), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2SimpleObject(json)
                responseFormat?.let {
                    if (it.success) {
                        // isOpen is passed back unchanged, so the view learns which state it asked
                        // for once the server confirms. On failure it gets only the message.
                        mView!!.onSuccess(isOpen)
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

    fun getSystemArea() {
        mView?.showDialog()

        var map = HashMap<String, Any>()
        // The area lookup is scoped by one fixed systemId entry, and no caller input is sent.
        map.put("systemId", "ACS")

        execute(service.getSystemArea(map), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2List(json, Area::class.java)
                responseFormat?.let {
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj as Any)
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
