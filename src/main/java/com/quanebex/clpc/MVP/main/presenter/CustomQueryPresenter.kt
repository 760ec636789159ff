/*
 * Loads the history list for the customer query screen. It shows a loading dialog, sends the query
 * map through MainServiceImpl and parses the paged reply with JsonUtils.PageListListObject. A null
 * parse gives an error string plus the network-error state, while a successful reply with a list
 * goes to onSuccess and one without a list shows the empty state.
 */
package com.quanebex.clpc.MVP.main.presenter

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList

import okhttp3.ResponseBody

class CustomQueryPresenter : BasePresenter<BaseStatusView>() {

	private val service = MainServiceImpl()

	/** 餐客查询 历史订单 */
	fun collectionList(data: HashMap<String, Any>) {
		// mView!! throws if no view is attached, before any request is sent.
		mView!!.showDialog()
		val observable = service.collectionList(data)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				// The view receives obj.list from this paged wrapper, not the wrapper itself.
				val mResult = JsonUtils.PageListListObject(response, MerchantList::class.java)
				if (mResult == null) {
					val es_rqst = ResourceUtils.getString(R.string.main_request_error)
					mView.onError(es_rqst)
					(mView as BaseStatusView).showNetWorkError()
					return
				}
				if (mResult.result) {
					if (mResult.obj?.list != null && mResult.obj?.list?.list?.size != 0) {
						mView.onSuccess(mResult.obj?.list!!)
					} else {
						(mView as BaseStatusView).showEmpty()
					}

				} else {
					// A server failure with an empty message leaves the view with no callback.
					if (mResult.msg.isNotEmpty()) {
						mView.onError(mResult.msg)
						(mView as BaseStatusView).showNetWorkError()
					}
				}
			}
		}, mProvider)
	}
}
