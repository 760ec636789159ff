/*
 * Posts a content report through MainServiceImpl and reports the outcome to the view's onSuccess
 * as "success" or "failure". The reply body is parsed by JsonUtils, and its result flag picks the
 * outcome. mView and mProvider come from BasePresenter, so a view must be attached before report
 * is called.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.impl.MainServiceImpl
import okhttp3.ResponseBody

class ReportActivityPresenter : BasePresenter<BaseView>() {

    private val service = MainServiceImpl()

    fun report(requestMap: HashMap<String, Any>) {
        service.postContentReport(requestMap)
                .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                    override fun onNext(t: ResponseBody) {
                        // string() consumes the OkHttp body, so it can be read only this once.
                        val str=t.string()
                        val base=JsonUtils.json2SimpleObject(str)
                        if (base.result){
                            mView.onSuccess("success")

                        }else{
                            mView.onSuccess("failure")
                        }

                    }
                }, mProvider)
    }
}
