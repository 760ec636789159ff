/*
 * Drives the screen that lists bookings whose diners have not eaten. Each call sends its request
 * map through MainServiceImpl, reads the reply body as text and parses it with JsonUtils. It then
 * moves the attached view into a success, error, empty or network-error state. Both calls pass the
 * view and mProvider to execute, so a view must be attached before either call is made.
 */
package com.quanebex.clpc.MVP.main.presenter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.data.domain.User

import okhttp3.ResponseBody

class BookNoEatPresenter : BasePresenter<BaseStatusView>() {

	val service = MainServiceImpl()

	/**
	 * 获取未就餐预约单
	 */
	fun findBookingNoEat(requestMap: MutableMap<String, Any>) {

		service.findBookingNoEat(requestMap).execute(
			object : com.rensatra.baselib.rx.BaseObserver<ResponseBody>(mView as BaseView) {
				override fun onNext(t: ResponseBody) {
					// string() consumes the OkHttp body, so it can be read only once.
					val response = t.string()
					val result = JsonUtils.json2List(response, User::class.java)
					// A null parse result is treated as a network failure, not as an empty list.
					if (result == null) {
						(mView as BaseStatusView).showNetWorkError()
					} else {
						if (result.result) {
							// A missing list and a zero-length list both lead to the empty state,
							// so onSuccess only receives a non-empty list.
							if (result.obj == null || (result.obj != null && result.obj!!.isEmpty())) {
								(mView as BaseStatusView).showEmpty()
							} else {
								mView.onSuccess(result.obj!!)
							}
						} else {
							// When the server reports failure with a null message, the view gets
							// no callback and keeps its current state.
							if (result.msg != null) {
								mView.onError(result.msg)
								(mView as BaseStatusView).showEmpty()
							}
						}
					}
				}

				// Transport errors run the base handling first and then show the empty state,
				// unlike unparseable bodies, which show the network-error state.
				override fun onError(e: Throwable) {
					super.onError(e)
					(mView as BaseStatusView).showEmpty()
				}

			}, mProvider
		)
	}

	/**
	 * 给会员推送吃饭提醒
	 */
	fun pushEatAlter(requestMap: MutableMap<String, Any>) {

		service.pushEatAlter(requestMap).execute(
			object : BaseObserver<ResponseBody>(mView as BaseView) {
				override fun onNext(t: ResponseBody) {
					val response = t.string()
					val result = JsonUtils.json2SimpleObject(response)
					// Success reports a fixed confirmation text, and a failure with a null or
					// empty message is dropped without any view callback.
					if (result.result) {
						mView.onSuccess("推送成功")
					} else {
						if (!result.message.isNullOrEmpty()) mView.onError(result.message)
					}
				}
			}, mProvider
		)
	}

	/**
	 * Appends one suffix character and styles only that character, at half size and in black. For
	 * text "12" both spans cover index 2 to 3. With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the
	 * span start takes the style and text inserted at its end does not.
	 */
	fun textStyle(text: String): SpannableStringBuilder {
		val spannableString = SpannableStringBuilder(text + "人")
		val sizeSpan = RelativeSizeSpan(0.5f)
		spannableString.setSpan(sizeSpan, text.length, text.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		val colorSpan = ForegroundColorSpan(Color.BLACK)
		spannableString.setSpan(colorSpan, text.length, text.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		return spannableString
	}
}
