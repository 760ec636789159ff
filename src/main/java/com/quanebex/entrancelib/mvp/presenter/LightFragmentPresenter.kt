/*
 * Runs the light, socket, alarm, scene and air-conditioning requests for a LightView, passing each
 * service call to execute together with a BaseObserver and mProvider. Every response body is read
 * as a string and parsed by JsonUtils into a paged list, a plain list or a bare success object.
 * Query methods send usable data to mView.onSuccess, empty data to showEmpty, and a server failure
 * to showNetWorkError plus onError with the server message. Command methods first open a dialog
 * and then report a fixed marker, an echoed value or a row result. mView is cast to BaseView,
 * BaseStatusView or LightView where each is used, so the attached view must be all three.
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
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.Alarm
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.LightView

import okhttp3.ResponseBody

class LightFragmentPresenter : BasePresenter<LightView>() {
    /**
     * One service instance is created with the presenter and shared by every request method below.
     */
    val service = WorkServiceImpl()
    fun getAllLight(requestMap: RequestData) {
        // The status flow shared by the paged queries is shown here in full: a success whose obj
        // is null counts as a network error, an empty page counts as empty, and only a page with
        // items reaches onSuccess.
        execute(service.getAllLight(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // super.onNext runs first, so BaseObserver's own handling happens before the body
                // is parsed.
                super.onNext(t)
                // OkHttp's ResponseBody.string() consumes the stream, so the body is read exactly
                // once into a local and everything after it works on that string.
                val data = t.string()
                val obj = JsonUtils.myhomeJson2PageList(data, LightDevice::class.java)
                // If JsonUtils returns null, no view callback fires from onNext, and the screen
                // keeps whatever state it had.
                obj?.let {
                    if (it.success) {
                        // A missing payload is treated as an error rather than as empty; the
                        // plain-list methods below treat the same case as empty.
                        if (it.obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            // Paged LightDevice results keep their items in list; the alarm query
                            // checks records instead.
                            if (it.obj!!.list.isNullOrEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView.onSuccess(it.obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        // On a server failure the view gets both the error status page and the
                        // server's message, in that order.
                        mView.onError(it.message.message)
                    }
                }
            }

            // Transport failures go through BaseObserver first, and then the status page switches
            // to the network error state.
            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 报警信息列表 */
    fun getAlarmList(requestMap: RequestData) {
        // Same flow as getAllLight, but the page is parsed as Alarm entries.
        execute(service.getAlarmList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2PageList(data, Alarm::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            // Alarm pages are judged empty by records, not list, so a page with
                            // items only under list would still show as empty here.
                            if (it.obj!!.records.isNullOrEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView.onSuccess(it.obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }
    /**  智能插座--收藏列表 */
    fun getSocketCollectList(requestMap: RequestData) {
        execute(service.getSocketCollectList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                // Plain-list parse: obj is the list itself, not a page wrapper.
                val obj = JsonUtils.myhomeJson2List(data, LightCollect::class.java)
                obj?.let {
                    if (it.success) {
                        // Null and empty lists both lead to showEmpty, so a successful reply
                        // without data never shows the network error page.
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }
    /**  公共灯---收藏列表 */
    fun getCollectLight(requestMap: RequestData) {
        execute(service.getCollectLight(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, LightCollect::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 智能插座--列表 */
    fun getSocketList(requestMap: RequestData) {
        execute(service.getSocketList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2PageList(data, LightDevice::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null)
                            (mView as BaseStatusView).showNetWorkError()
                        else {
                            if (it.obj!!.list.isNullOrEmpty())
                                (mView as BaseStatusView).showEmpty()
                            else
                                mView.onSuccess(it.obj!!)
                        }
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 公共灯--- 查询所有场景 */
    fun getAllGroup() {
        // Takes no parameters; the service call is built without a request body, and the result is
        // a plain list of Group.
        execute(service.getAllGroup(), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, Group::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 智能插座--- 查询所有场景 */
    fun getSocketGroup(requestMap: HashMap<String, Any>) {
        // Accepts a raw HashMap and hands it to the service unchanged, unlike the RequestData
        // queries above.
        execute(service.getSocketGroup(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, Group::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 空调模式查询所有场景 */
    fun getHAVCGroup() {
        // Same Group list handling as getAllGroup, against the air-conditioning scene request.
        execute(service.getHAVCGroup(), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, Group::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                (mView as BaseStatusView).showNetWorkError()
            }
        }, mProvider)
    }

    /** 公共灯--- 组内开关灯 */
    fun openGroup(data: RequestData) {
        // The dialog opens before the request starts; mView!! requires an attached view when this
        // is called.
        mView!!.showDialog()
        // The onNext below uses the same mView!!-free calls as the query methods, since mView was
        // already checked on the previous line.
        execute(service.openGroup(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                // Only the success flag and message are read, so a simple-object parse is enough.
                val obj = JsonUtils.myhomeJson2SimpleObject(data)
                obj?.let {
                    if (it.success) {
                        (mView as LightView).onSuccess(2)
                    } else
                        mView.onError(it.message.message)
                }
            }

            // Only the base handling runs here; unlike the list queries, no status page is changed
            // on a transport failure.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 公共灯---查询当前灯的状态 */
    fun getLightDeviceState(data: RequestData) {
        // Uses the list rules of the collect queries, but its onError leaves the status page
        // untouched.
        execute(service.getLightDeviceState(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, LightCollect::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 公共灯操作控制 */
    fun commonLightISRT(data: HashMap<String, Any>, position: Int, isCheck: Boolean) {
        // position and isCheck are not sent to the server; they are carried through to
        // controlSuccess or controlFailure so the view knows which row and which requested state
        // the reply belongs to.
        mView!!.showDialog()
        execute(service.commonLightISRT(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2SimpleObject(data)
                obj?.let {
                    // On success the view gets controlSuccess(position, isCheck) with the exact
                    // values the caller passed, for example (3, true).
                    if (it.success) {
                        (mView as LightView).controlSuccess(position, isCheck)
                    } else {
                        // The server message is shown before controlFailure is called with the
                        // same position and isCheck.
                        mView.onError(it.message.message)
                        (mView as LightView).controlFailure(position, isCheck)
                    }

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 空调模式---查询当前空调的状态 */
    fun getHAVCDeviceState(data: RequestData) {
        // The air-conditioning state list is parsed with the same LightCollect type as the light
        // state query.
        execute(service.getHAVCDeviceState(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, LightCollect::class.java)
                obj?.let {
                    if (it.success) {
                        if (it.obj == null || it.obj!!.isEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 空调收藏列表 */
    fun getHVACCollect(requestMap: RequestData) {
        // A paged LightDevice query, but with its own empty rule, described on the check below.
        execute(service.getHVACCollect(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2PageList(data, LightDevice::class.java)
                obj?.let {
                    if (it.success) {
                        // Here a null page and an empty list are merged into showEmpty;
                        // getAllLight would show a network error for the null case.
                        if (it.obj == null || it.obj!!.list.isNullOrEmpty())
                            (mView as BaseStatusView).showEmpty()
                        else
                            mView.onSuccess(it.obj!!)
                    } else {
                        (mView as BaseStatusView).showNetWorkError()
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 空调模式下控制所有空调 */
    fun controlAllHVAC(requestData: RequestData, code: String) {
        // Safe call: with no view attached, no dialog is opened before the request.
        mView?.showDialog()
        execute(service.controlAllHVAC(requestData),
                object : BaseObserver<ResponseBody>(mView as BaseView) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        val data = t.string()
                        val obj = JsonUtils.myhomeJson2SimpleObject(data)
                        obj?.let {
                            if (it.success) {
                                // The caller's code string is echoed back unchanged, so the view
                                // can tell which mode command succeeded.
                                mView.onSuccess(code)
                            } else {
                                mView.onError(it.message.message)
                            }
                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                },
                mProvider
        )
    }

    /** 空调模式下控制单个空调 */
    fun controlHVAC(requestData: RequestData, position: Int, isCheck: Boolean) {
        mView?.showDialog()
        // Sends the single-unit request; row handling matches commonLightISRT, driven by position
        // and isCheck.
        execute(service.controlSingleHVAC(requestData),
                object : BaseObserver<ResponseBody>(mView as BaseView) {
                    override fun onNext(t: ResponseBody) {
                        super.onNext(t)
                        val data = t.string()
                        val obj = JsonUtils.myhomeJson2SimpleObject(data)
                        obj?.let {
                            if (it.success) {
                                (mView as LightView).controlSuccess(position, isCheck)
                            } else {
                                // Error message first, then controlFailure with the untouched
                                // position and isCheck.
                                mView.onError(it.message.message)
                                (mView as LightView).controlFailure(position, isCheck)
                            }

                        }
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }
                },
                mProvider
        )
    }

    /** 提交收藏 */
    fun collect(data: HashMap<String, Any>) {
        mView!!.showDialog()
        // The map is posted as is; success is reported with a fixed text message instead of a
        // parsed payload.
        execute(service.postCollect(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2SimpleObject(data)
                obj?.let {
                    if (it.success) {
                        mView.onSuccess("操作成功")
                    } else
                        mView.onError(it.message.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 删除场景 */
    fun delGroup(data: String) {
        // The String argument goes straight to the service; success reports the Int 1.
        mView!!.showDialog()
        execute(service.delGroup(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2SimpleObject(data)
                obj?.let {
                    if (it.success) {
                        mView.onSuccess(1)
                    } else
                        mView.onError(it.message.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 关闭区域内的灯 */
    fun closeAreaLight(data: HashMap<String, Any>) {
        mView!!.showDialog()
        // The caller's HashMap is wrapped in RequestData only here, at the service boundary.
        execute(service.closeAreaLight(RequestData(data)), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // The body is named result so that data still refers to the caller's map, which
                // the success branch reads.
                val result = t.string()
                val obj = JsonUtils.myhomeJson2SimpleObject(result)
                obj?.let {
                    if (it.success) {
                        // areaId must be present in the caller's map, because !! throws on a
                        // missing key; with {"areaId": 5} the view receives onSuccess(5).
                        mView.onSuccess(data["areaId"]!!)
                    } else
                        mView.onError(it.message.message)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /** 公共灯-按区域获取系统（公共灯） */
    fun getSystemArea(data: HashMap<String, Any>) {
        mView?.showDialog()
        // The raw map is passed to getLightArea; the dialog opens only if a view is attached.
        execute(service.getLightArea(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val data = t.string()
                val obj = JsonUtils.myhomeJson2List(data, Area::class.java)
                obj?.let {
                    // Only success with a non-null list reaches onSuccess, even an empty list;
                    // success with a null obj goes to onError with the message, and there is no
                    // showEmpty path.
                    if (it.success && it.obj != null)
                        mView.onSuccess(it.obj!!)
                    else
                        mView.onError(it.message.message)
                }
            }

            // Transport failures get only the base handling; no status page is shown for this
            // query.
            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }
}
