/*
 * Loads one page of collection records for a status view: the reply is parsed into a MerchantList
 * page object and routed to onSuccess, the empty state, or an error.
 */
package com.quanebex.clpc.MVP.main.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList
import okhttp3.ResponseBody

class ReceiptRecordPresenter : BasePresenter<BaseStatusView>() {
    private val service = MainServiceImpl()

    fun collectionList(data:HashMap<String,Any>) {
        mView!!.showDialog()
        val observable = service.collectionList(data)
        observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val pageObj = JsonUtils.PageListListObject(t.string(), MerchantList::class .java)
                // An unparsable reply shows a generic request-error string and the network-error
                // state.
                if(null==pageObj){
                    mView.onError(ResourceUtils.getString(R.string.main_request_error))
                    (mView as BaseStatusView).showNetWorkError()
                    return
                }
                if(pageObj.result){
                    // Empty when list is null or its inner list has size 0; if the inner list is
                    // null, the size comparison is false, so the reply still goes to onSuccess.
                    if(pageObj.obj.list==null||pageObj.obj.list?.list?.size==0){
                        (mView as BaseStatusView).showEmpty()
                        return
                    }
                    mView.onSuccess(pageObj.obj.list!!)
                }else{
                    // A failed reply with an empty message changes nothing on screen.
                    if(pageObj.msg.isNotEmpty()){
                        mView.onError(pageObj.msg)
                        (mView as BaseStatusView).showNetWorkError()
                    }
                }
            }
        }, mProvider)
    }
}
