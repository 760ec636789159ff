/*
 * Loads model data for a region through WorkServiceImpl and routes the results to a ModelView.
 * getModelList tells apart three outcomes, an empty list, a populated list and a server failure,
 * using BaseStatusView's empty and network-error states as well as onSuccess and onError.
 * getModelDetail delivers details through setModelDetail and uses an empty list when obj is null.
 * Both run through execute with mProvider and read the raw ResponseBody as a JSON string before
 * parsing.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.Model
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.ModelView

import okhttp3.ResponseBody

class ModelSelectPresenter : BasePresenter<ModelView>() {

    val service = WorkServiceImpl()

    fun getModelList(regionId: String){
        val modelObservable = service.getHVACModelList(regionId)
        // mView is cast to BaseView here and to BaseStatusView below, so the attached view must
        // implement both.
        execute(modelObservable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonString = t.string()
                val data = JsonUtils.myhomeJson2List(jsonString, Model::class.java)
                if (data != null){
                    if(data.success){
                        // isNullOrEmpty covers both a missing obj and an empty list, and either
                        // one shows the empty state instead of calling onSuccess.
                        if (data.obj.isNullOrEmpty()){
                            (mView as BaseStatusView).showEmpty()
                        }else{
                            mView.onSuccess(data.obj!!)
                        }
                    }else{
                        (mView as BaseStatusView).showNetWorkError()
                        // On a parsed failure the error state is shown first, then the server
                        // message goes to onError.
                        mView.onError(data.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    fun getModelDetail(regionId: String, modelId: String){
        val modelInfoObservable = service.getModelDetail(regionId, modelId)
        execute(modelInfoObservable, object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonString = t.string()
                val data = JsonUtils.myhomeJson2List(jsonString, ModelDetail::class.java)
                // A null parse result produces no callback.
                if (data != null){
                    // Success always calls setModelDetail, with an empty list when obj is null.
                    if(data.success){
                        (mView as ModelView).setModelDetail(data.obj ?: emptyList())
                    }else{
                        mView.onError(data.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }
}
