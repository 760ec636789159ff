/*
 * Fetches the video device page, the collected videos and the system area list through
 * WorkServiceImpl, and sends each reply to the attached BaseStatusView. Each method gets an Rx
 * call from the service and subscribes with execute. It passes a BaseObserver built from the
 * current view, plus mProvider. In onNext the body is read as a string and parsed by a JsonUtils
 * helper into a result holding success, obj and message. The view must be attached before any
 * method is called, because mView is dereferenced with !! when the observer is built.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class VideoRoomPresenter :
        BasePresenter<BaseStatusView>() {

    /**
     * One WorkServiceImpl instance is shared by every request this presenter makes.
     */
    val service = WorkServiceImpl()

    /**
     * Requests a page of LightDevice entries. A successful reply without obj counts as a network
     * error, while a page whose list is null or empty shows the empty state.
     */
    fun getAllVideo(data: RequestData) {
        service.getAllVideo(data)
                .execute(object : BaseObserver<ResponseBody>(mView!!) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        // An OkHttp body can be read only once, so the whole reply is taken as a
                        // string before it is parsed.
                        t.string().let {
                            JsonUtils.myhomeJson2PageList(it, LightDevice::class.java).apply {
                                // If parsing returns null, nothing below runs and the view is left
                                // unchanged.
                                this?.run {
                                    if (success) {
                                        if (obj == null) {
                                            mView!!.showNetWorkError()
                                        } else {
                                            if (obj!!.list.isNullOrEmpty()) {
                                                mView!!.showEmpty()
                                            } else {
                                                mView!!.onSuccess(obj!!)
                                            }
                                        }
                                    } else {
                                        // When the success flag is false, the view gets both the
                                        // error state and the server's message text.
                                        mView!!.showNetWorkError()
                                        mView!!.onError(message.message)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView!!.showNetWorkError()
                    }
                }, mProvider)
    }

    /**
     * Requests the collected LightCollect entries as a plain list rather than a page. Null and
     * empty lists both show the empty state instead of an error.
     */
    fun getCollectVideo(data: RequestData) {
        service.getCollectVideo(data)
                .execute(object : BaseObserver<ResponseBody>(mView!!) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        t.string().let {
                            JsonUtils.myhomeJson2List(it, LightCollect::class.java).apply {
                                this?.run {
                                    if (success) {
                                        if (!obj.isNullOrEmpty()) {
                                            mView!!.onSuccess(obj!!)
                                        } else {
                                            mView!!.showEmpty()
                                        }
                                    } else {
                                        mView!!.showNetWorkError()
                                        mView!!.onError(message.message)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView!!.showNetWorkError()
                    }
                }, mProvider)
    }

    /**
     * Shows the dialog, then posts the given map as a collect request. The reply is parsed as a
     * simple object, so only its success flag and message are used.
     */
    fun collect(data: HashMap<String, Any>) {
        mView!!.showDialog()
        service.postCollect(data)
                .execute(object : BaseObserver<ResponseBody>(mView!!) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        t.string().let {
                            JsonUtils.myhomeJson2SimpleObject(it).apply {
                                this?.run {
                                    if (success) {
                                        // mView is null-checked here, so a view that was detached
                                        // before the reply arrived is skipped rather than
                                        // dereferenced.
                                        mView?.onSuccess("操作成功")
                                    } else {
                                        mView?.onError(message.message)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, mProvider)
    }

    fun getVideoURL(data: HashMap<String, Any>) {
        mView!!.showDialog()
        service.getVideoURL(data)
                .execute(object : BaseObserver<ResponseBody> (mView!!) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        t.string()
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, mProvider)
    }

    /**
     * 获取系统区域列表
     * */
    fun getSystemArea() {
        mView?.showDialog()
        // The systemId sent with the area query is fixed in this method, so callers cannot choose
        // another system.
        val SYSTEM_ID = "VSCS"
        val map = java.util.HashMap<String, Any>()
        map["systemId"] = SYSTEM_ID
        service.getSystemArea(map)
                .execute(object : BaseObserver<ResponseBody>(mView!!) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        val json = t.string()
                        // The reply is parsed as a list of Area. A null parse result skips the
                        // block entirely.
                        JsonUtils.myhomeJson2List(json, Area::class.java)?.run {
                            // Success needs both the flag and a non-empty list. A successful reply
                            // with an empty list is routed to onError with the server message.
                            if (this.success && !this.obj.isNullOrEmpty()) {
                                mView!!.onSuccess(this.obj!!)
                            } else {
                                mView!!.onError(this.message.message)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                }, mProvider)
    }

}
