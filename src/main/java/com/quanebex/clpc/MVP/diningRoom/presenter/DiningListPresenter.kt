/*
 * Sends two dining requests through MainServiceImpl and passes the parsed results to the view.
 * Each method first shows the view's loading dialog, then hands execute the request observable, an
 * observer bound to the view, and mProvider. In onNext the raw body is read as a string and parsed
 * with JsonUtils. A response counts as success only when result is true and obj is non-null;
 * otherwise the server's msg, or a default text, goes to onError.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.diningRoom.view.DiningListView
import com.quanebex.clpc.data.domain.DiningListParent
import com.quanebex.clpc.data.domain.DishCountList
import okhttp3.ResponseBody

class DiningListPresenter : BasePresenter<DiningListView>() {

    /**
     * One service instance is shared by both request methods for the presenter's lifetime.
     */
    val service = MainServiceImpl()

    fun postDiningList(request: Map<String, Any>) {
        mView!!.showDialog()
        val obs = service.postDiningList(request)
        execute(obs, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                // ResponseBody.string() consumes the body, so it is read once here and only the
                // resulting string is used after this point.
                val result = t.string()
                val bean = JsonUtils.json2NormalObject(result, DiningListParent::class.java)
                // If parsing yields null, neither showList nor onError is called, so the view
                // receives no result for this request.
                bean?.let {
                    if (it.result && it.obj != null){
                        (mView as DiningListView).showList(it.obj!!)
                    }else{
                        // When msg is null, the fixed fallback text is shown instead.
                        mView.onError(it.msg?:"请求失败")
                    }
                }
            }

        }, mProvider)
    }

    fun postDiningDishList(request: Map<String, Any>) {
        mView!!.showDialog()
        val obs = service.postDiningDishList(request)
        execute(obs, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val result = t.string()
                val bean = JsonUtils.json2NormalObject(result, DishCountList::class.java)
                bean?.let {
                    if (it.result && it.obj != null){
                        // The dish count list goes to the generic onSuccess callback rather than
                        // to a DiningListView-specific method.
                        mView.onSuccess(it.obj!!)
                    }else{
                        mView.onError(it.msg?:"请求失败")
                    }
                }
            }
        }, mProvider)
    }
}
