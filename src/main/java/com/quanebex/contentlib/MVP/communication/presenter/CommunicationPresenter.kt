/*
 * Presenter that loads the module types of the communication section for a request map and hands
 * the resulting ContentType list to CommunicationView.
 */
package com.quanebex.contentlib.MVP.communication.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.communication.view.CommunicationView
import com.quanebex.contentlib.data.domain.ContentType
import okhttp3.ResponseBody

class CommunicationPresenter : BasePresenter<CommunicationView>(){

    private val service = MainServiceImpl()

    fun getModule(requestMap : HashMap<String,Any>){
        execute(service.postCommunicatModelById(requestMap),object :BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                LogUtils.e(result)

                val pageList = JsonUtils.json2PageList(result, ContentType::class.java)

                // On success the page's list goes to onSuccess. Any other outcome, including a
                // null parse or a null obj, calls the onSuccess overload with false instead, so
                // the view tells the two cases apart by argument type.
                if (pageList!=null && pageList.result && pageList.obj!=null){
                    mView.onSuccess(pageList.obj!!.list)
                }else{

                    mView.onSuccess(false)
                }
            }
        },mProvider)
    }
}
