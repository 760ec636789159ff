/*
 * Requests one page of contents with the caller's map and routes the parsed reply to an
 * AnnounceFragmentView. A reply that parses, succeeds and has a non-empty list goes to setData. A
 * successful reply with no page or an empty list goes to showEmpty. A reply that does not parse or
 * is not successful goes to showNetWorkError.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.PageListObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.MVP.announce.view.AnnounceFragmentView
import com.quanebex.contentlib.data.domain.Content

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

class AnnounceFragmentPresenter : BasePresenter<AnnounceFragmentView>(){

    private val service : MainServiceImpl = MainServiceImpl()

    fun getContent(requestMap: HashMap<String, Any>) {
        var observable : Observable<ResponseBody> = service.postContentList(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(value: ResponseBody) {
                val strVal: String = value!!.string()
                var pageListObject : PageListObject<Content>? = JsonUtils.json2PageList(strVal, Content::class.java)
                // Example: result true with 0 items leads to showEmpty, result true with 10 items
                // leads to setData, and result false leads to showNetWorkError.
                if(pageListObject != null && pageListObject.result){
                    if(pageListObject!!.obj != null && pageListObject!!.obj.list.size > 0)
                        (mView as AnnounceFragmentView).setData(pageListObject!!.obj)
                    else
                        (mView as AnnounceFragmentView).showEmpty()
                }else{
                    (mView as AnnounceFragmentView).showNetWorkError()
                }
            }
        },mProvider)
    }

}
