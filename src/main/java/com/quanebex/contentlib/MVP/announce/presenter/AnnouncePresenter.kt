/*
 * Fetches model items for the given request map and passes the parsed list to a plain BaseView
 * through onSuccess. If the reply does not parse, is not successful or has no list, it passes
 * false to onSuccess instead. The view's onSuccess must therefore tell a list from false by the
 * argument's type.
 */
package com.quanebex.contentlib.MVP.announce.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.ListObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.contentlib.data.domain.ModelItem

import io.reactivex.Observable

import java.util.HashMap

import okhttp3.ResponseBody

class AnnouncePresenter: BasePresenter<BaseView>() {

    private val service : MainServiceImpl = MainServiceImpl()

    fun getModule(requestMap: HashMap<String, Any>){
        var observable : Observable<ResponseBody> = service.postModelById(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val strVal = t.string()
                val listObject: ListObject<ModelItem>? = JsonUtils.json2List(strVal, ModelItem::class.java)

                // A non-null but empty list still counts as success here and is passed on as is.
                if(listObject != null && listObject.result && listObject.obj != null)
                    mView!!.onSuccess(listObject!!.obj!!)
                else
                    mView!!.onSuccess(false)
            }

        } , mProvider)
    }
}
