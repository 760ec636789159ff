/*
 * Fetches one page of restaurants for a list screen and maps the outcome onto BaseStatusView
 * states: data, empty, error or network error. onNext handles replies that arrive, while onError
 * covers failures that never reach it.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.Restaurant

import okhttp3.ResponseBody

class RestaurantListPresenter : BasePresenter<BaseStatusView>() {

    private val service = MainServiceImpl()

    fun getRestaurantList(requestMap: HashMap<String, Any>) {
        execute(service.getRestaurantList(requestMap), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val jsonObject = JsonUtils.json2PageList(json, Restaurant::class.java)
                // A body that cannot be parsed is treated as a network error, and handling stops
                // here.
                if (jsonObject == null) {
                    mView.showNetWorkError()
                    return
                }
                if (jsonObject.result) {
                    val pageList = jsonObject.obj
                    // The ?. on obj makes a null page count as empty, just like a zero-size list.
                    if (pageList?.list != null && pageList.list.size > 0) {
                        mView.onSuccess(pageList)
                    } else {
                        mView.showEmpty()
                    }
                } else {
                    // A false result shows the message and the empty state together.
                    mView.onError("请求失败")
                    mView.showEmpty()
                }
            }

            override fun onError(e: Throwable) {
                // The base handling runs first, then the view switches to its network-error state.
                super.onError(e)
                mView.showNetWorkError()
            }
        }, mProvider)
    }
}
