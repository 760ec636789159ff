/*
 * Loads the areas for a project and parent id and hands the parsed Area list to the view's
 * onSuccess. getAreas shows the dialog, runs the request with mProvider, and reads the body as
 * text before parsing it with JsonUtils.
 */
package cn.quanebex.ims.presenter

import cn.quanebex.ims.data.ImsService
import cn.quanebex.ims.data.impl.ImsServiceImpl
import cn.quanebex.ims.data.protocol.Area

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

import okhttp3.ResponseBody

class ErrorAreaSelectPresenter : BasePresenter<BaseView>(){
    private var imsService:ImsService = ImsServiceImpl()
    fun getAreas(projectId:String,parentId:String){
        mView!!.showDialog()
        imsService.getArea(projectId,parentId).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val response = t.string()
                // An empty body returns without any view callback, and a null parse result is
                // ignored in the same way.
                if (response.isNullOrEmpty())
                    return
                val list = JsonUtils.jsonToArrayList(response, Area::class.java)
                if (list!=null){
                    mView.onSuccess(list)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
             }
        },mProvider)
    }
}
