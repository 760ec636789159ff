/*
 * Fetches merchant receivables statistics for a week, month or day, and builds the text the
 * statistics screen shows. Each fetch method sends the caller's parameter map to its service call
 * and parses the response body into MyMerchant. It then hands the object to the view method for
 * that period, or passes a non-empty server message to onError. The view must be attached as a
 * ReceiveableStatisticView before any fetch, because the observer and the success branch cast
 * getMView() to it. setText and currentWeek are local helpers that make no network call.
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
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.clpc.MVP.main.view.ReceiveableStatisticView
import com.quanebex.clpc.data.domain.MyMerchant

import okhttp3.ResponseBody

class ReceiveablesStatisticPresenter :
    BasePresenter<ReceiveableStatisticView>() {

    private val service = MainServiceImpl()

    /**
     * Succeeds only when result is true and obj is non-null. On failure with an empty msg, nothing
     * reaches the view.
     */
    fun week(data:HashMap<String,Any>){
        execute(
            service.merchantWeek(data),
            object : BaseObserver<ResponseBody>(getMView() as BaseView){
                override fun onNext(t: ResponseBody) {
                    val normalObject = JsonUtils.json2NormalObject(t.string(), MyMerchant::class.java)
                    if (normalObject.result && normalObject.obj != null){
                        (getMView() as ReceiveableStatisticView).week(normalObject.obj!!)
                    }else{
                        if (normalObject.msg.isNotEmpty()){
                            getMView().onError(normalObject.msg)
                        }
                    }
                }
            },mProvider
        )
    }

    /**
     * Same flow as week, but it calls merchantMonth and delivers the object to the view's month
     * method.
     */
    fun month(data:HashMap<String,Any>){
        execute(
            service.merchantMonth(data),
            object : BaseObserver<ResponseBody>(getMView() as BaseView){
                override fun onNext(t: ResponseBody) {
                    val normalObject = JsonUtils.json2NormalObject(t.string(), MyMerchant::class.java)
                    if (normalObject.result && normalObject.obj != null){
                        (getMView() as ReceiveableStatisticView).month(normalObject.obj!!)
                    }else{
                        if (normalObject.msg.isNotEmpty()){
                            getMView().onError(normalObject.msg)
                        }
                    }
                }
            },mProvider
        )
    }
    /**
     * Same flow as week, but it calls merchantDaily and delivers the object to the view's day
     * method.
     */
    fun day(data:HashMap<String,Any>){
        execute(
            service.merchantDaily(data),
            object : BaseObserver<ResponseBody>(getMView() as BaseView){
                override fun onNext(t: ResponseBody) {
                    val normalObject = JsonUtils.json2NormalObject(t.string(), MyMerchant::class.java)
                    if (normalObject.result && normalObject.obj != null){
                        (getMView() as ReceiveableStatisticView).day(normalObject.obj!!)
                    }else{
                        if (normalObject.msg.isNotEmpty()){
                            getMView().onError(normalObject.msg)
                        }
                    }
                }
            },mProvider
        )
    }

    /**
     * Makes two ranges 1.5 times larger and black. The first runs from index 4 for length
     * characters. The second is the peopleLength characters that end two before the end of
     * content. For example, with a content length of 12, length 3 and peopleLength 1, the spans
     * are [4,7) and [9,10). If content is too short for either range, setSpan throws
     * IndexOutOfBoundsException.
     */
    fun setText(content:String,length:Int,peopleLength:Int):SpannableStringBuilder{
        val builder = SpannableStringBuilder(content)
        builder.setSpan(RelativeSizeSpan(1.5f),4,4+length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(RelativeSizeSpan(1.5f),content.length-2-peopleLength,content.length-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan( ForegroundColorSpan(Color.BLACK), 4, 4 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(ForegroundColorSpan(Color.BLACK),content.length-2-peopleLength,content.length-2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
    // Returns the week label plus the zero-padded start and end dates (year-month-day) of the current week
    fun currentWeek():Array<String>{
        val curMills = TimeUtils.getCurTimeMills()
        val dateHandle = DateHandle(curMills)
        val monthWeekNo = DateHandle.getMonthWeekNo(curMills)
        val yearWeekNo = DateHandle.getYearWeekNo(curMills)
        var endDay = DateHandle.getEndDayOfWeekNo(
            dateHandle.getYear(curMills),
            yearWeekNo
        )
        var startDay = DateHandle.getStartDayOfWeekNo(
            dateHandle.getYear(curMills),
            yearWeekNo
        )
        var startMonth:String;var startDate1:String;var endMonth:String;var endDate1:String
        val month = dateHandle.getMonth(curMills)
        // The label uses the raw, unpadded startDay and endDay strings, for example
        // "3月第2周\n3.9-3.15".
        val str = "${month}月第${monthWeekNo}周\n${startDay}-${endDay}"
        // startDay is split on dots into month and day. A value of "3.5" pads to "03" and "05". A
        // part that isn't numeric makes toInt throw NumberFormatException.
        val startParts = startDay.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        LogUtils.e(*startParts)
        startMonth = startParts[0]
        startDate1 = startParts[1]
        if(startMonth.toInt() < 10){
            startMonth = "0" + startMonth
        }
        if(startDate1.toInt() < 10){
            startDate1 = "0" + startDate1
        }

        val endParts = endDay.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        endMonth = endParts[0]
        endDate1 = endParts[1]
        if(endMonth.toInt() < 10){
            endMonth = "0" + endMonth
        }
        if(endDate1.toInt() < 10){
            endDate1 = "0" + endDate1
        }
        // Both dates take the year of the current time, shifted by one when the week crosses the
        // new year.
        val curMonth = month.toString().toInt()
        val curYear = dateHandle.getYear(curMills).toString().toInt()
        // If today is in January and the week starts in month 12, then 1 < 12 and startYear
        // becomes curYear - 1. If today is in December and the week ends in month 1, then endYear
        // becomes curYear + 1.
        val startYear = if (curMonth < startMonth.toInt()) curYear - 1 else curYear
        val endYear = if (curMonth > endMonth.toInt()) curYear + 1 else curYear
        val startDate = "$startYear-$startMonth-$startDate1"
        val endDate = "$endYear-$endMonth-$endDate1"
        return arrayOf(str,startDate,endDate)
    }

}
