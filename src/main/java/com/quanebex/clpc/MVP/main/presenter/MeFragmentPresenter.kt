/*
 * Presenter for the Me screen that sends four requests through one MainServiceImpl and passes the
 * parsed results to the attached MeFragmentView. Each method gets an observable from the service
 * and passes it to execute with mProvider and a BaseObserver built on the current view. The
 * observer reads the raw ResponseBody as a JSON string and parses it with JsonUtils. Wallet,
 * update-info and SaaS-token results go back to the view, while the restaurant list is only
 * written to SPUtils. A view must be attached before any call, because each observer casts mView
 * to BaseView as it is created.
 */
package com.quanebex.clpc.MVP.main.presenter

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.MyHomeNormalObject
import com.rensatra.baselib.data.domain.NormalObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.data.domain.AppUpdateInfo
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.zxing.data.domain.SaaSToken
import com.quanebex.clpc.data.domain.Wallet
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.main.view.MeFragmentView
import okhttp3.ResponseBody

class MeFragmentPresenter : BasePresenter<MeFragmentView>() {

    private val service = MainServiceImpl()

    /**
     * Calls setWallet only when the parsed result flag is true and obj is non-null; any other
     * parsed outcome goes to getWalletFailure.
     */
    fun getWallet(requestMap: HashMap<String, Any>) {
        val wallet = service.getWallet(requestMap)
        execute(wallet, object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                // The body can be read only once, so the whole method works from this string.
                val jsonData: String = t.string()
                var normalObject = jsonData.let { JsonUtils.json2NormalObject<Wallet>(it, Wallet::class.java) }
                if (normalObject!!.result&&normalObject.obj!=null) {
                    (mView as MeFragmentView).setWallet(normalObject.obj!! as Wallet)
                }else{
                    (mView as MeFragmentView).getWalletFailure()
                }
            }

        }, mProvider)
    }

    /**
     * Tells the view nothing; its only effect is on stored preferences.
     */
    fun getRestaurantList(requestMap:HashMap<String,Any>){
        val restaurantList = service.getRestaurantList(requestMap)
        execute(restaurantList,object  :BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val jsonData: String = t.string()
                var pageObject = jsonData.let { JsonUtils.json2PageList<Restaurant>(it,Restaurant::class.java)}
                if (pageObject!=null&&pageObject.result){
                    // A null or empty list leaves any earlier stored restaurantId unchanged.
                    if (pageObject.obj!=null&&pageObject.obj!!.list!=null&&pageObject.obj!!.list!!.size>0){
                        // Only the first restaurant's id is kept. For example, a list of ids [7,
                        // 9] stores 7.
                        SPUtils.getInstance().put("restaurantId",pageObject.obj!!.list!![0].id)
                    }

                }
            }
        },mProvider)
    }

     fun getUpdateInfo(data: HashMap<String, Any>) {
        // Shows the dialog before the request is built and sent.
        mView!!.showDialog()
        val observable = service.getUpdateInfo(data)
        execute(observable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val jsonData: String = t.string()
                val normalObject: NormalObject<AppUpdateInfo>? = jsonData?.let { JsonUtils.json2NormalObject(it, AppUpdateInfo::class.java) }
                if (normalObject!!.result && normalObject.obj!=null) {
                    mView!!.onSuccess(normalObject.obj!!)
                }else{
                    // "No update" and a failed request both send the same message, so the view
                    // cannot tell them apart.
                    mView!!.onError("当前已是最新版本")
                }
            }

            override fun onError(e: Throwable) {
                // Runs the base error handling first, then reports the message to the view.
                super.onError(e)
                mView!!.onError("当前已是最新版本")
            }
        }, mProvider)
    }

    fun getSaaSCookie() {
        val saasCookie = service.getSaaSCookie()
        execute(saasCookie, object : BaseObserver<ResponseBody>(mView as BaseView) {

            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonData: String = t.string()
                val normalObject: MyHomeNormalObject<SaaSToken>? = jsonData.let { JsonUtils.myhomeJson2NormalObject<SaaSToken>(it, SaaSToken::class.java) }
                // A null parse result is ignored without telling the view, while a false success
                // flag passes the nested message text to onError.
                if (normalObject != null) {
                    if (normalObject.success) {
                        (mView as MeFragmentView).showSaaSToken(normalObject.obj!! as SaaSToken)
                    } else {
                        mView!!.onError(normalObject.message.message)
                    }
                }
            }

        }, mProvider)

    }
}
