/*
 * Requests recharge-activity and wallet data for the purse screen through MainServiceImpl. Only
 * the wallet response reaches MyPurseView. Neither method checks the network first.
 */
package com.quanebex.clpc.MVP.pay.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.MVP.pay.view.MyPurseView
import com.quanebex.clpc.data.domain.Wallet
import java.util.HashMap
import okhttp3.ResponseBody

class MyPursePresenter : BasePresenter<MyPurseView>() {
    private val service = MainServiceImpl()
    fun getRechargeActivity(requestMap: HashMap<String, Any>){
        execute(service.getRechargeActivity(requestMap),object :BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                t.string()
            }
        },mProvider)
    }

    fun getWallet(requestMap: HashMap<String, Any>) {
        execute(service.getWallet(requestMap),object:BaseObserver<ResponseBody>(mView){
            override fun onNext(t: ResponseBody) {
                val string = t.string()
                val simple = JsonUtils.json2NormalObject(string, Wallet::class.java)
                // The wallet reaches setWallet only when result is true and obj is non-null. Any
                // other response leaves the view untouched and shows no error.
                if (simple.result && simple.obj != null) {
                    mView.setWallet(simple.obj!!)
                }
            }

        },mProvider)
    }
}
