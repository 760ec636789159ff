/*
 * Loads the home-screen data: weather, the menu list, the door-entry code and an energy token.
 * Each request runs a MainServiceImpl call through execute with mProvider. The raw ResponseBody is
 * parsed with JsonUtils and the result is routed to MyHomeView. Every method dereferences mView
 * with !!, so a view must be attached before any of them is called. If JsonUtils returns null,
 * nothing is reported to the view.
 */
package com.quanebex.clpc.MVP.myHome.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Entrance
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.data.domain.myhome.IOTToken
import com.quanebex.clpc.data.domain.myhome.MyhomeMenus
import com.quanebex.clpc.data.domain.myhome.Weather
import com.quanebex.clpc.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.myHome.view.MyHomeView
import okhttp3.ResponseBody

class MyHomePresenter : BasePresenter<MyHomeView>() {

    private val service = MainServiceImpl()

    fun getWeatherInfo() {
        // The city is a fixed string argument, not taken from the view.
        execute(service.getWeatherInfo("杭州"), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // string() consumes the body, so it can be read only once per response.
                val result = t.string()
                JsonUtils.myhomeJson2NormalObject(result, Weather::class.java)?.let {
                    // On success obj is cast to Weather. Otherwise the nested message text goes to
                    // onError.
                    if (it.success)
                        (mView as MyHomeView).showWeatherInfo(it.obj as Weather)
                    else
                        mView.onError(it.message.message)
                }
            }
        }, mProvider)
    }

    /**
     * 获取我的家板块信息（套餐）
     */
    fun getMyhomeMenusList(){
        execute(service.getMyhomeMenusList(), object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val result = t.string()
                JsonUtils.myhomeJson2List(result,MyhomeMenus::class.java)?.let {
                    if(it.success){
                        // A null or empty list is treated like a failed request, and both lead to
                        // showMenusFailure.
                        if(it.obj != null && it.obj!!.isNotEmpty()){
                            //套餐数据请求正常，刷新显示列表
                            mView.onSuccess(it.obj!!)
                        }else{
                            (mView as MyHomeView).showMenusFailure() //未开通任何套餐
                        }
                    }else{
                        (mView as MyHomeView).showMenusFailure() //套餐数据请求失败
                    }
                }
            }
        }, mProvider)
    }

    /**
     * 获取开门码和相关门禁信息
     */
    fun getOpenCode(){
        execute(service.getOpenCode(),object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                JsonUtils.myhomeJson2NormalObject(t.string(),Entrance::class.java)?.let {
                    // A success without obj is reported with the same no-permission message as a
                    // failure.
                    if(it.success && it.obj !=null){
                        mView.onSuccess(it.obj!!)
                    }else{
                        mView.onError("暂无门禁权限")
                    }
                }
            }

            // Transport errors also end in the same message, after whatever BaseObserver.onError
            // does.
            override fun onError(e: Throwable) {
                super.onError(e)
                mView.onError("暂无门禁权限")
            }
        },mProvider)
    }

    /**
     * 获取我的家能耗token
     */
    fun getEnergyToken(){
        execute(service.getEnergyToken(),object :BaseObserver<ResponseBody>(mView!!){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                JsonUtils.myhomeJson2NormalObject(t.string(),IOTToken::class.java)?.let {
                    // On success obj is expected to be present and is cast to IOTToken for
                    // showIOTToken.
                    if(it.success){
                        (mView as MyHomeView).showIOTToken(it.obj!! as IOTToken)
                    }else{
                        mView.onError(it.message.message)
                    }
                }
            }
        },mProvider)
    }


}
