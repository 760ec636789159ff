/*
 * Feeds the data analysis screen. Each request method sends its map through the shared
 * MainServiceImpl, reads the body as text and parses it with JsonUtils into a domain type. A
 * non-null payload goes to a dedicated view method, and otherwise a non-empty server message goes
 * to onError. day, week and month report to ReceiveableStatisticView while the other three report
 * to DataAnalysisView, so one attached view has to serve both. getTestData and textStyle build
 * local display data without any request.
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
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.widget.histogram.Histogram
import com.quanebex.clpc.MVP.main.view.DataAnalysisView
import com.quanebex.clpc.MVP.main.view.ReceiveableStatisticView
import com.quanebex.clpc.data.domain.CustomerAnalysis
import com.quanebex.clpc.data.domain.DishAnalysis
import com.quanebex.clpc.data.domain.MyMerchant
import com.quanebex.clpc.data.domain.OrderCombination

import okhttp3.ResponseBody

class DataAnalysisPresenter : BasePresenter<DataAnalysisView>() {

	/** 接口服务 */
	val service = MainServiceImpl()

	/** 模拟数据 */
	fun getTestData(): List<Histogram> {
		// Builds five fixed Histogram entries in a set order, each with a label, a value and the
		// same unit. No request is made, so every call returns equal content.
		val list = ArrayList<Histogram>()
		val data = Histogram("萝卜炖排骨+清炒土豆丝", 25.00, unit = "份")
		val data1 = Histogram("爆炒猪肝+青椒炒肉", 35.00, unit = "份")
		val data2 = Histogram("爆炒猪肝+萝卜炖排骨+清炒土豆丝", 15.00, unit = "份")
		val data3 = Histogram("爆炒猪肝+萝卜炖排骨+青椒炒肉", 55.00, unit = "份")
		val data4 = Histogram("爆炒猪肝+萝卜炖排骨+青椒炒肉+清炒土豆丝", 25.00, unit = "份")
		list.add(data)
		list.add(data1)
		list.add(data2)
		list.add(data3)
		list.add(data4)
		return list
	}

	/**
	 * Returns the text plus one suffix character, with only that character at half size and black.
	 * For "7" the spans cover index 1 to 2, and for an empty text they cover index 0 to 1.
	 */
	fun textStyle(text: String): SpannableStringBuilder {
		val spannableString = SpannableStringBuilder(text + "人")
		val sizeSpan = RelativeSizeSpan(0.5f)
		spannableString.setSpan(sizeSpan, text.length, text.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		val colorSpan = ForegroundColorSpan(Color.BLACK)
		spannableString.setSpan(colorSpan, text.length, text.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
		return spannableString
	}

	////////////////////////////////////////////////////////////// 调用接口方法 //////////////////////////////////////////////////////////////////////////////

	/** 获取交易数据-----日 */
	fun day(data: HashMap<String, Any>) {
		val observable = service.merchantDaily(data)
		// The cast to ReceiveableStatisticView throws ClassCastException if the attached view does
		// not implement it, and week and month rely on the same cast.
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				val result = JsonUtils.json2NormalObject(response, MyMerchant::class.java)
				// The payload is shown only when the success flag is set and obj is non-null. A
				// success with a null obj falls to the message branch.
				if (result.result && result.obj != null) {
					(mView as ReceiveableStatisticView).day(result.obj!!)
				} else {
					if (result.msg.isNotEmpty()) {
						mView.onError(result.msg)
					}
				}
			}
		}, mProvider)
	}

	/** 获取交易数据-----周 */
	fun week(data: HashMap<String, Any>) {
		// Same flow as day but uses the weekly endpoint and the week callback.
		val observable = service.merchantWeek(data)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				val result = JsonUtils.json2NormalObject(response, MyMerchant::class.java)
				if (result.result && result.obj != null) {
					(mView as ReceiveableStatisticView).week(result.obj!!)
				} else {
					if (result.msg.isNotEmpty()) {
						mView.onError(result.msg)
					}
				}
			}
		}, mProvider)
	}

	/** 获取交易数据-----月 */
	fun month(data: HashMap<String, Any>) {
		// Monthly variant. As with day and week, a failure with an empty message produces no
		// callback.
		val observable = service.merchantMonth(data)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				val result = JsonUtils.json2NormalObject(response, MyMerchant::class.java)
				if (result.result && result.obj != null) {
					(mView as ReceiveableStatisticView).month(result.obj!!)
				} else {
					if (result.msg.isNotEmpty()) {
						mView.onError(result.msg)
					}
				}
			}
		}, mProvider)
	}

	/** 获取顾客数据 */
	fun customerAnalysis(requestMap: Map<String, Any>) {
		val observable = service.customerAnalysis(requestMap)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				val result = JsonUtils.json2NormalObject(response, CustomerAnalysis::class.java)
				// Parsed as a single CustomerAnalysis object, unlike the dish and combination
				// calls, which parse lists.
				if (result.result && result.obj != null) {
					(mView as DataAnalysisView).showCustomerAnalysis(result.obj!!)
				} else {
					if (result.msg.isNotEmpty()) {
						mView.onError(result.msg)
					}
				}
			}
		}, mProvider)
	}

	/** 获取菜品数据 */
	fun dishesAnalysis(requestMap: Map<String, Any>) {
		val observable = service.dishesAnalysis(requestMap)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				val result = JsonUtils.json2List(response, DishAnalysis::class.java)
				// A null parse result is ignored, so the view gets neither data nor an error.
				if (result != null) {
					if (result.result && result.obj != null) {
						(mView as DataAnalysisView).showDishData(result.obj!!)
					} else {
						if (result.msg.isNotEmpty()) {
							mView.onError(result.msg)
						}
					}
				}
			}
		}, mProvider)

	}

	/** 订单组合 */
	fun orderCombination(requestMap: Map<String, Any>) {
		val observable = service.orderCombination(requestMap)
		observable.execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
			override fun onNext(t: ResponseBody) {
				val response = t.string()
				// The whole parsed list of OrderCombination goes to showData. A null parse ends
				// the callback with no view update.
				val result = JsonUtils.json2List(response, OrderCombination::class.java)

				if (result != null) {
					if (result.result && result.obj != null) {
						(mView as DataAnalysisView).showData(result.obj!!)
					} else {
						if (result.msg.isNotEmpty()) {
							mView.onError(result.msg)
						}
					}

				}
			}
		}, mProvider)
	}
}
