/*
 * Loads device and scene lists for a door selection screen and sets a BaseStatusView's content,
 * empty and error states from the replies. Each query hands a WorkServiceImpl call to execute with
 * a BaseObserver bound to the current view and mProvider, then parses the JSON body with a
 * JsonUtils helper. The light, door and video queries share one paged outcome mapping. The scene
 * query parses a plain list and only reports onSuccess or onError. A view must be attached before
 * any call, since mView!! throws otherwise.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.data.domain.Scene
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class DoorSelectPresenter : BasePresenter<BaseStatusView>() {

    val service: WorkServiceImpl = WorkServiceImpl()


    //查询灯
    fun getAllLight(requestMap: RequestData) {
        execute(service.getAllLight(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)
                responseFormat?.let {
                    // A successful reply with no page object shows the network error state, and a
                    // page whose list is null or empty shows the empty state. Any other page goes
                    // whole to onSuccess. For example, success with an empty list calls showEmpty
                    // and nothing else.
                    if (it.success) {
                        if (it.obj == null) {
                            mView!!.showNetWorkError()
                        } else {
                            val myhomePageObject = it.obj!!
                            if (myhomePageObject.list.isNullOrEmpty()) {
                                mView!!.showEmpty()
                            } else {
                                mView!!.onSuccess(myhomePageObject as Any)
                            }

                        }
                    } else {
                        // A server-side failure calls showNetWorkError first and then passes the
                        // server message to onError, so the view receives both calls.
                        mView!!.showNetWorkError()
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                // A transport or observer error also leaves the view in the network error state,
                // after super.onError has run.
                mView!!.showNetWorkError()
            }
        }, mProvider)

    }


    //查询门
    fun getAllDoor(requestMap: RequestData) {
        // This uses the same outcome mapping as getAllLight, and only the service call differs.
        execute(service.getAllDoor(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)
                responseFormat?.let {
                    if (it.success) {
                        if (it.obj == null) {
                            mView!!.showNetWorkError()
                        } else {
                            val myhomePageObject = it.obj!!
                            if (myhomePageObject.list.isNullOrEmpty()) {
                                mView!!.showEmpty()
                            } else {
                                mView!!.onSuccess(myhomePageObject as Any)
                            }

                        }
                    } else {
                        mView!!.showNetWorkError()
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView!!.showNetWorkError()
            }
        }, mProvider)

    }



    //查询视频
    fun getAllVideo(data: RequestData) {
        // Mirrors getAllLight for videos, including the network error state on a null page or a
        // failed reply.
        execute(service.getAllVideo(data), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)
                responseFormat?.let {
                    if (it.success) {
                        if (it.obj == null) {
                            mView!!.showNetWorkError()
                        } else {
                            val myhomePageObject = it.obj!!
                            if (myhomePageObject.list.isNullOrEmpty()) {
                                mView!!.showEmpty()
                            } else {
                                mView!!.onSuccess(myhomePageObject as Any)
                            }

                        }
                    } else {
                        mView!!.showNetWorkError()
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                mView!!.showNetWorkError()
            }
        }, mProvider)

    }



    //查询场景
    fun getAllScene(requestMap: RequestData) {
        execute(service.getAllScene(requestMap), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()

                val responseFormat =
                    JsonUtils.myhomeJson2List(json, Scene::class.java)
                responseFormat?.let {
                    // Unlike the paged queries, a null obj here counts as failure and goes to
                    // onError, and no status state is set. An empty scene list still goes to
                    // onSuccess.
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj as Any)
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                // Errors here only run super.onError, so the status view keeps whatever state it
                // had.
                super.onError(e)
            }
        }, mProvider)

    }

}
