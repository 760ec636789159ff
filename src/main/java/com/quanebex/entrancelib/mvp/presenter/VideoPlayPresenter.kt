/*
 * Sends a collect request through the work service and reports the outcome to the attached view. A
 * dialog is shown first. The body is parsed as a simple result. A true flag calls onSuccess with a
 * fixed message, and a false flag calls onError with the server's message.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.impl.WorkServiceImpl

import okhttp3.ResponseBody

class VideoPlayPresenter :BasePresenter<BaseView>() {

    val service = WorkServiceImpl()

    fun collect(data : HashMap<String, Any>) {
        // The non-null assertion throws if no view is attached when collect is called.
        mView!!.showDialog()
        execute(service.postCollect(data),object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                JsonUtils.run {
                    val dataStr = t.string()
                    val result = myhomeJson2SimpleObject(dataStr);
                    // A null parse result makes no view callback here.
                    result?.apply {
                        if (success) {
                            mView.onSuccess("操作成功")
                        } else {
                            mView.onError(message.message)
                        }
                    }
                }
            }
            override fun onError(e : Throwable) {
                super.onError(e)
            }
        },mProvider)
    }
}
