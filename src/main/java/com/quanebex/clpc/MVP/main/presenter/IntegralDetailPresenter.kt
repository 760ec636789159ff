/*
 * Loads three paged lists for a status view: points records, wallet details and favourites. All
 * three follow the same flow. The body is parsed with JsonUtils.json2PageList, and a non-empty
 * page object goes to onSuccess. An empty or missing page calls showEmpty, and a null or
 * unsuccessful response calls showNetWorkError followed by the fixed "请求失败" error. Because mView
 * is cast to BaseStatusView for showEmpty and showNetWorkError, the attached view must implement
 * BaseStatusView.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.text.TextUtils
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Collect
import com.quanebex.clpc.data.domain.Integral
import com.quanebex.clpc.data.domain.PurseDetail
import okhttp3.ResponseBody

class IntegralDetailPresenter:BasePresenter<BaseStatusView>(){

    private val service=MainServiceImpl()

    /**
     * 积分.
     * @param requestMap
     */
    fun integralRecordList(requestMap:HashMap<String, Any>){
        // The observer's base class receives mView as a plain BaseView, and the status-view calls
        // are made through explicit casts.
        service.integralRecordList(requestMap).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val data = JsonUtils.json2PageList(info, Integral::class.java)
                if(data != null && data.result){
                    if(data.result){
                        // An obj whose list has size 0 counts as empty, so a first page with no
                        // records shows the empty state rather than calling onSuccess.
                        if(data.obj != null&&data.obj!!.list.size>0){
                            mView.onSuccess(data.obj!!)
                        }else{
                            (mView as BaseStatusView).showEmpty()
                        }
                    }else if(!TextUtils.isEmpty(data.msg)){
                        mView.onError(data.msg)
                    }
                }else{
                    (mView as BaseStatusView).showNetWorkError()
                    // A failed response sets the network-error state and also reports an error
                    // message, so the view receives two callbacks.
                    mView.onError("请求失败")
                }
            }
        },mProvider)
    }

    /**
     * 钱包明细.
     * @param requestMap
     */
    fun PurseDetailList(requestMap:HashMap<String, Any>){
        // This is the only list request here that overrides onError as well.
        service.purseDetailList(requestMap).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val data = JsonUtils.json2PageList(info, PurseDetail::class.java)
                if(data != null && data.result){
                    if(data.result){
                        // The empty check is the same as for points records: a null obj or an
                        // empty list calls showEmpty.
                        if(data.obj != null&&data.obj!!.list.size>0){
                            mView.onSuccess(data.obj!!)
                        }else{
                            (mView as BaseStatusView).showEmpty()
                        }
                    }else if(!TextUtils.isEmpty(data.msg)){
                        mView.onError(data.msg)
                    }
                }else{
                    (mView as BaseStatusView).showNetWorkError()
                    mView.onError("请求失败")
                }
            }
            // super.onError runs first, and then the same "请求失败" message used for a parse failure
            // is sent, so a transport error and a bad response look alike to the view.
            override fun onError(e: Throwable) {
                super.onError(e)
                mView.onError("请求失败")
            }
        },mProvider)
    }

    /**
     * 我的收藏.
     * @param requestMap
     */
    fun collectList(requestMap:HashMap<String, Any>){
        // Favourites use the same flow as points records and have no onError override.
        service.collectList(requestMap).execute(object :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val info = t.string()
                val data = JsonUtils.json2PageList(info, Collect::class.java)
                if(data != null && data.result){
                    if(data.result){
                        // An empty favourites page calls showEmpty, and only a page with at least
                        // one entry reaches onSuccess.
                        if(data.obj != null&&data.obj!!.list.size>0){
                            mView.onSuccess(data.obj!!)
                        }else{
                            (mView as BaseStatusView).showEmpty()
                        }
                    }else if(!TextUtils.isEmpty(data.msg)){
                        mView.onError(data.msg)
                    }
                }else{
                    (mView as BaseStatusView).showNetWorkError()
                    mView.onError("请求失败")
                }
            }
        },mProvider)
    }
}
