/*
 * Fetches collected menus and system areas through WorkServiceImpl for a MyCollectView. Each
 * request runs through execute with mProvider. The ResponseBody is read as a JSON string and
 * parsed into a list. The view gets onShowMenus or onSuccess when the reply succeeds with data,
 * and onError with the server message otherwise. Only getSystemArea shows the loading dialog
 * before the request.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.MyCollectMenus
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.MyCollectView

import okhttp3.ResponseBody

class MyCollectPresenter : BasePresenter<MyCollectView>(){

    val service = WorkServiceImpl()

    /**
     * 获取系列的列表
     */
    fun getMenusList(requestMap: RequestData) {
        val menuObservable = service.getMenusList(requestMap)

        // No onError override here, so transport errors are handled by BaseObserver alone.
        execute(menuObservable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonString = t.string()
                val data = JsonUtils.myhomeJson2List(jsonString, MyCollectMenus::class.java)
                if (data != null) {
                    // A success with a null obj is treated as a failure and reported through
                    // onError with the server message; a null parse result is dropped without any
                    // callback.
                    if (data.success && data.obj != null) {
                        (mView as MyCollectView).onShowMenus(data.obj!!)
                    }else{
                        mView.onError(data.message.message)
                    }
                }
            }
        }, mProvider)
    }



    /**
     * 获取系统
     */
    fun getSystemArea(data: HashMap<String, Any>) {
        // Same request and parsing as getSystemArea in LightHomePresenter, with the Area list
        // delivered to a MyCollectView.
        mView?.showDialog()
        val lightAreaObservable = service.getLightArea(data)
        execute(lightAreaObservable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonString = t.string()
                val jsonDataObject = JsonUtils.myhomeJson2List(jsonString, Area::class.java)
                if (jsonDataObject != null) {
                    // Only a successful reply with a non-null list reaches onSuccess; any other
                    // parsed reply passes its message to onError.
                    if (jsonDataObject.success && jsonDataObject.obj != null) {
                        mView.onSuccess(jsonDataObject.obj!!)
                    }else{
                        mView.onError(jsonDataObject.message.message)
                    }

                }
            }
        }, mProvider)
    }

}
