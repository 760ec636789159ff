/*
 * Loads and updates a restaurant detail screen. Each public method starts one request on the
 * shared service and passes execute an observer, bound to mView as a BaseView, together with
 * mProvider. In each onNext the body is read once as a string and parsed with JsonUtils, and the
 * wrapper's result flag decides which RestaurantView callback runs. Like and favourite toggles
 * report only success or failure, while the detail, review and recommendation loaders hand parsed
 * domain objects to the view. Every method casts mView while building its observer, so the view
 * has to be attached before any call.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.diningRoom.view.RestaurantView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Evaluate
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.clpc.data.domain.up

import okhttp3.ResponseBody

class RestaurantDetailPresenter : BasePresenter<RestaurantView>() {

    /**
     * One service instance is created with the presenter and shared by every request method below.
     */
    private val service = MainServiceImpl()
    //点赞
    fun up(requestMap: HashMap<String, Any>) {
        // A null parse result and a false result flag both end in upFailure.
        execute(service.addUp(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val jsonObject = JsonUtils.json2SimpleObject(json)
                if (jsonObject != null && jsonObject.result) {
                    mView.upSuccess()
                } else {
                    mView.upFailure()
                }

            }

        }, mProvider)
    }

    //取消点赞
    fun cancelUp(requestMap: HashMap<String, Any>) {
        // Reports through the same upSuccess and upFailure as up, so the callback alone does not
        // tell the view whether a like or an unlike finished.
        execute(service.delUp(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val jsonObject = JsonUtils.json2SimpleObject(string)
                if (jsonObject != null && jsonObject.result) {
                    mView.upSuccess()
                } else {
                    mView.upFailure()
                }
            }
        }, mProvider)
    }

    //收藏
    fun collect(requestMap: HashMap<String, Any>) {
        // A body that cannot be parsed falls to collectFailure, the same as a false result from
        // the server.
        execute(service.addCollect(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val jsonObject = JsonUtils.json2SimpleObject(json)
                if (jsonObject != null && jsonObject.result) {
                    mView.collectSuccess()
                } else {
                    mView.collectFailure()
                }

            }

        }, mProvider)
    }

    //取消收藏
    fun cancelCollect(requestMap: HashMap<String, Any>) {
        // Shares collectSuccess and collectFailure with collect, so the view must track which
        // toggle it asked for.
        execute(service.delCollect(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val jsonObject = JsonUtils.json2SimpleObject(string)
                if (jsonObject != null && jsonObject.result) {
                    mView.collectSuccess()
                } else {
                    mView.collectFailure()
                }
            }
        }, mProvider)
    }

    fun getEvaluate(request: HashMap<String, Any>) {
        execute(service.getEvaluate(request), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val jsonObject = JsonUtils.json2PageList(string, Evaluate::class.java)
                if (jsonObject != null && jsonObject.result){
                    val pageList = jsonObject.obj
                    // A page with a null or zero-size list is not passed on, e.g. a successful
                    // reply whose list has size 0 calls showEmpty.
                    if (pageList.list != null && pageList.list.size > 0){
                        mView.onSuccess(pageList)
                    }else{
                        mView.showEmpty()
                    }
                }
                else{
                    // Reached both when parsing returns null and when result is false; the view
                    // gets a message from resources and then the network-error state.
                    mView.onError(mContext.getString(R.string.main_request_error))
                    mView.showNetWorkError()
                }
            }

        }, mProvider)
    }

    fun getRestaurantDetail(request: HashMap<String, Any>) {
        mView.showDialog()
        execute(service.getRestaurantDetail(request), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val jsonObject = JsonUtils.json2NormalObject(string, Restaurant::class.java)
                if (jsonObject != null && jsonObject.result) {
                    // A successful reply whose obj is null reaches no view callback.
                    val obj = jsonObject.obj as Restaurant?
                    if (obj != null){
                        mView.showRestaurant(obj)
                    }
                } else {
                    mView.onError(mContext.getString(R.string.main_request_error))
                }
            }
        }, mProvider)
    }
    fun getReconmand(requestMap: HashMap<String, Any>) {
        mView.showDialog()
        execute(service.getReconmand(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val jsonObject = JsonUtils.json2NormalList(json, DishDetail::class.java)
                // Failed or malformed replies are dropped silently; only a true result with a
                // non-null obj and list calls showRecommand, and an empty list is still passed
                // through.
                if (jsonObject != null){
                    if (jsonObject.result && jsonObject.obj != null){
                        if (jsonObject.obj!!.list != null){
                            mView.showRecommand(jsonObject.obj!!.list!!)
                        }
                    }
                }

            }

        }, mProvider)
    }

    fun getIsUp(request: HashMap<String, Any>) {
        execute(service.getIsUp(request), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val jsonObject = JsonUtils.json2NormalObject(string, up::class.java)
                // Only a parsed reply with a true result calls isUp with the like value; otherwise
                // the view hears nothing.
                if (jsonObject != null && jsonObject.result) {
                    mView.isUp(jsonObject.obj!!.like)
                }
            }

        }, mProvider)
    }
}
