/*
 * Sends device-list and control requests through a WorkServiceImpl and routes each parsed reply
 * back to the attached SearchActivityView. Every method hands a service observable to execute
 * together with a BaseObserver built from the current mView and mProvider. The observer's onNext
 * reads the body as text, parses it with JsonUtils and then picks a view callback. The five list
 * methods share one branching rule: not success gives a network error plus the server message;
 * success with no obj gives a network error; a null or empty list gives showEmpty; anything else
 * is delivered as data. The three control methods open a dialog first and report only success or
 * error, so mView must be attached before any method is called.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.SearchActivityView

import okhttp3.ResponseBody

class SearchPresenter() : BasePresenter<SearchActivityView>() {

    /**
     * One service instance is created with the presenter and shared by every request method.
     */
    val service = WorkServiceImpl()

    /**
     * Loads the light list and applies the shared list branching described above.
     */
    fun getAllLight(requestMap: RequestData) {
        // The observer is built from mView at call time, and the non-null cast to BaseView throws
        // if no view is attached, before any request is made.
        execute(service.getAllLight(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // An OkHttp ResponseBody can be consumed only once, so the text is read into json
                // a single time and only that string is parsed.
                val json = t.string()
                // If parsing yields null, the safe-call run below is skipped and the view receives
                // no callback at all from this reply.
                val object1 = JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)
                object1?.run {
                    // A reply counts as usable only when its success flag is true; the flag is
                    // read from the parsed object through the run receiver.
                    if (success) {
                        // A successful reply that carries no obj is shown the same way as a
                        // network failure.
                        if (obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            // Example: a page whose list holds 0 items, or no list, goes to
                            // showEmpty; a list of 3 items passes the whole page object, not just
                            // the list, to onSuccess.
                            if (obj!!.list == null || obj!!.list!!.isEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView!!.onSuccess(obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        // A failed reply both switches the status view to network error and passes
                        // the server's message text to onError.
                        mView!!.onError(message.message)
                    }
                }
            }

            // Transport or stream errors only switch the status view to network error; the view's
            // onError is not called from here.
            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /**
     * Loads the door list with the same branching, parsing items with the LightDevice class as
     * getAllLight does.
     */
    fun getAllDoor(requestMap: RequestData) {
        execute(service.getAllDoor(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)
                object1?.run {
                    if (success) {
                        if (obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            if (obj!!.list == null || obj!!.list!!.isEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView!!.onSuccess(obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView!!.onError(message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /**
     * Loads the video list with the same parse and branching as the other list methods.
     */
    fun getAllVideo(data: RequestData) {
        execute(service.getAllVideo(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)

                object1?.run {
                    if (success) {
                        if (obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            if (obj!!.list == null || obj!!.list!!.isEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView!!.onSuccess(obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView!!.onError(message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /**
     * Loads the HVAC list; it differs from the other list methods only in how a non-empty page is
     * delivered.
     */
    fun getHVACList(data: RequestData) {
        execute(service.getHVACList(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)

                object1?.run {
                    if (success) {
                        if (obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            // A non-empty page goes to setHVACData instead of onSuccess, so the
                            // view receives HVAC data through its own callback.
                            if (obj!!.list == null || obj!!.list!!.isEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                (mView as SearchActivityView).setHVACData(obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView!!.onError(message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /**
     * Loads the socket list with the same parse and branching as getAllLight.
     */
    fun getSocketList(requestMap: RequestData) {
        execute(service.getSocketList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2PageList(json, LightDevice::class.java)

                object1?.run {
                    if (success) {
                        if (obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            if (obj!!.list == null || obj!!.list!!.isEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView!!.onSuccess(obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView!!.onError(message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /**
     * Sends one HVAC control command; the dialog is opened before the request starts.
     */
    fun controlHVAC(requestData: RequestData) {
        (mView as SearchActivityView?)?.showDialog()
        execute(service.controlSingleHVAC(requestData), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                // Control replies are parsed as a simple object, so there is no list or empty case
                // to handle.
                val object1 = JsonUtils.myhomeJson2SimpleObject(json)
                object1?.run {
                    if (success)
                        // Success passes the constant 1 as the result rather than any data from
                        // the reply.
                        mView!!.onSuccess(1)
                    else
                        mView!!.onError(message.message)
                }

            }

            // Only the base handling runs here; no status-view change is made for failed control
            // calls.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /**
     * Sends a collect request built from a raw map; the non-null assertion means this throws if no
     * view is attached.
     */
    fun collect(data: HashMap<String, Any>) {
        (mView!! as SearchActivityView).showDialog()
        execute(service.postCollect(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2SimpleObject(json)
                object1?.run {
                    if (success)
                        // Success passes a fixed message string to onSuccess instead of reply
                        // data.
                        mView!!.onSuccess("操作成功")
                    else
                        mView!!.onError(message.message)
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /**
     * The position and isCheck arguments are captured by the observer and handed back unchanged in
     * either result callback.
     */
    fun commonISRT(data: HashMap<String, Any>, position: Int, isCheck: Boolean) {
        (mView!! as SearchActivityView).showDialog()
        execute(service.commonISRT(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val object1 = JsonUtils.myhomeJson2SimpleObject(json)
                object1?.run {
                    if (success)
                        (mView as SearchActivityView).controlSuccess(position, isCheck)
                    else {
                        // On a failed reply the server message is shown first, then controlFailure
                        // receives the same position and isCheck given to this call.
                        mView!!.onError(message.message)
                        (mView as SearchActivityView).controlFailure(position, isCheck)
                    }
                }

            }

            // Transport errors reach only the base handler, so neither controlSuccess nor
            // controlFailure is called for them.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

}
