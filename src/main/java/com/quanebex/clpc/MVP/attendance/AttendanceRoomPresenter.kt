/*
 * Loads the attendance list for a BaseStatusView. It shows a dialog, calls the service with the
 * condition map, and runs the request through execute with a BaseObserver tied to the view and
 * mProvider. The response body is parsed as JSON into a wrapper with result, msg and an Attendance
 * list in obj. A parse failure or an empty list goes to showEmpty, a false result goes to onError
 * with msg, and a non-empty list goes to onSuccess.
 */
package com.quanebex.clpc.MVP.attendance

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.data.domain.Attendance
import okhttp3.ResponseBody

class AttendanceRoomPresenter : BasePresenter<BaseStatusView>() {

    private val service = MainServiceImpl()

    /**
     * @param data 条件
     */
    fun getAttendanceList(data: HashMap<String, Any>) {
        // Throws if no view has been attached yet.
        mView!!.showDialog()
        service.getAttendanceList(data)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // The body is read whole into a string; an OkHttp ResponseBody can be consumed
                    // only once.
                    val result = JsonUtils.json2List(t.string(), Attendance::class.java)
                    if (result == null) {
                        (mView as BaseStatusView).showEmpty()
                        return
                    }
                    LogUtils.e(result)
                    if (result.result) {
                        // A null obj and a size of zero are both treated as empty, so onSuccess
                        // only ever receives a non-empty list.
                        if (result.obj == null || result.obj!!.size == 0) {
                            (mView as BaseStatusView).showEmpty()
                        } else mView.onSuccess(result.obj!!)
                    } else
                        (mView as BaseStatusView).onError(result.msg)
                }

            }, mProvider)
    }
}
