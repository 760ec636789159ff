/*
 * Presenter that fetches door lists, visitor history, favourite doors and air-conditioner lists,
 * and sends favourite and air-conditioner control requests, passing each outcome to its view.
 * Every public method takes an observable from the shared WorkServiceImpl, hands it to execute
 * together with mProvider, and parses the raw ResponseBody inside onNext through JsonUtils. List
 * loads end in one of three view calls: showEmpty, onSuccess with the page object, or
 * showNetWorkError followed by onError. The two action calls show a dialog before the request and
 * report onSuccess or onError. mView is cast to BaseView and BaseStatusView, so the attached view
 * must implement BaseStatusView.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.MyhomePageListObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.VisitorHistory
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class OpenDoorPresenter : BasePresenter<BaseStatusView>() {
    /**
     * One service instance is created with the presenter and is reused by every request method
     * below.
     */
    val service = WorkServiceImpl()

    /**
     * 我的门禁
     */
    fun getAllDoor(requestMap: RequestData) {

        // The call only builds the request; it is handed to execute together with mProvider.
        val gatewayList = service.getAllDoor(requestMap)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    // t.string() reads the whole body, so it is read once here, and the result is
                    // parsed into a page of LightDevice items; a null parse result makes onNext do
                    // nothing.
                    val bodyDto: MyhomePageListObject<LightDevice>? =
                        JsonUtils.myhomeJson2PageList(t.string(), LightDevice::class.java)
                    bodyDto?.let {
                        if (it.success) {
                            // The lambda always yields Unit, which is not null, so the elvis
                            // branch runs only when obj itself is null. A success with a missing
                            // obj is shown as a network error, not as an empty list.
                            it.obj?.let { list ->
                                if (list.list.isNullOrEmpty()) {
                                    (mView as BaseStatusView).showEmpty()
                                } else {
                                    // The whole page object is passed to the view, not only its
                                    // list.
                                    mView.onSuccess(it.obj!!)
                                }
                            } ?: (mView as BaseStatusView).showNetWorkError()


                        } else {
                            //处理错误

                            (mView as BaseStatusView).showNetWorkError()
                            // A reply with success false triggers two view calls: the error state
                            // is shown first, then the server's message text is passed to onError.
                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )
    }

    /**
     * 访客历史
     */
    fun getVisitorHistory(requestMap: RequestData) {

        val gatewayList = service.getVisitorHistory(requestMap)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    // This is the same flow as getAllDoor, but the items are parsed as
                    // VisitorHistory.
                    val bodyDto: MyhomePageListObject<VisitorHistory>? =
                        JsonUtils.myhomeJson2PageList(t.string(), VisitorHistory::class.java)
                    bodyDto?.let {
                        if (it.success) {
                            it.obj?.let { list ->
                                if (list.list.isNullOrEmpty()) {
                                    (mView as BaseStatusView).showEmpty()
                                } else {
                                    mView.onSuccess(it.obj!!)
                                }
                            } ?: (mView as BaseStatusView).showNetWorkError()


                        } else {
                            //处理错误

                            (mView as BaseStatusView).showNetWorkError()
                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )
    }

    /**
     *常用门禁
     */
    fun getCollectDoor(requestMap: RequestData) {
        // Unlike the two methods above, a null obj here leads to showEmpty instead of
        // showNetWorkError.
        val gatewayList = service.getCollectDoor(requestMap)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    val bodyDto =
                        JsonUtils.myhomeJson2PageList(t.string(), LightDevice::class.java)
                    bodyDto?.let {
                        if (it.success) {
                            // The null check on obj comes first, so the !! in the same condition
                            // only runs once obj is known to be non-null. For example, obj present
                            // with an empty list shows the empty state.
                            if (it.obj == null || it.obj!!.list.isNullOrEmpty()) {
                                (mView as BaseStatusView).showEmpty()
                            } else {
                                mView.onSuccess(it.obj!!)
                            }
                        } else {
                            //处理错误
                            (mView as BaseStatusView).showNetWorkError()
                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )
    }

    /**
     *门禁收藏
     */
    fun collect(data: HashMap<String, Any>) {
        // The !! makes this method throw if no view is attached; controlHVAC uses a safe call
        // instead.
        mView!!.showDialog()
        val gatewayList = service.postCollect(data)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    val bodyDto =
                        JsonUtils.myhomeJson2SimpleObject(t.string())
                    bodyDto?.let {
                        if (it.success) {
                            // The view receives a fixed success text, not data from the response.
                            mView.onSuccess("操作成功")


                        } else {
                            //处理错误

                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )
    }


    /**
     *我的空调列表
     */
    fun getHVACList(requestMap: RequestData) {
        // The reply is parsed as a page of LightDevice items and goes through the same empty,
        // success and error branches as getCollectDoor.
        val gatewayList = service.getHVACList(requestMap)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    val bodyDto =
                        JsonUtils.myhomeJson2PageList(t.string(), LightDevice::class.java)
                    bodyDto?.let {
                        if (it.success) {
                            if (it.obj == null || it.obj!!.list.isNullOrEmpty()) {
                                (mView as BaseStatusView).showEmpty()
                            } else {
                                mView.onSuccess(it.obj!!)
                            }
                        } else {
                            //处理错误
                            (mView as BaseStatusView).showNetWorkError()
                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )
    }

    /**
     *控制我的空调
     */
    fun controlHVAC(requestData: RequestData) {
        // The safe call skips the dialog when no view is attached, but the cast in the observer
        // below still needs a view.
        mView?.showDialog()
        val gatewayList = service.controlSingleHVAC(requestData)
        execute(
            gatewayList,
            object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    super.onNext(t)
                    val bodyDto =
                        JsonUtils.myhomeJson2SimpleObject(t.string())
                    bodyDto?.let {
                        if (it.success) {
                            // The view gets the constant 1 to mark a successful control command,
                            // and no response data.
                            mView.onSuccess(1)

                        } else {
                            //处理错误

                            mView.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            }, mProvider
        )

    }
}
