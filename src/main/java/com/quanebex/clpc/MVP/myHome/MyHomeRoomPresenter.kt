/*
 * Fetches the home area tree for the view. getTree shows a loading dialog, then sends the request
 * map to the service. The response body is parsed into a MyHome list, and only a non-empty obj is
 * passed to the view's onSuccess.
 */
package com.quanebex.clpc.MVP.myHome

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.MyHome

import okhttp3.ResponseBody

class MyHomeRoomPresenter : BasePresenter<BaseView>() {
    private val service = MainServiceImpl()
    fun getTree(requestMap: HashMap<String, Any>) {
        // The view must already be attached through attachView; otherwise this throws.
        mView!!.showDialog()
        val data = service.getTree(requestMap)
        execute(data, object : BaseObserver<ResponseBody>(mView as BaseView)  {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // Reads the response body as a string before parsing.
                val resp = JsonUtils.json2List(t.string(), MyHome::class.java)
                if (resp != null) {
                    val obj = resp.obj
                    // A null or empty result never reaches the view, so it keeps its earlier
                    // state.
                    if (obj != null && obj.size > 0) {
                        mView!!.onSuccess(obj)
                    }
                }
            }
        }, mProvider)
    }


}
