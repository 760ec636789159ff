/*
 * Drives an HVAC overview screen by configuring and filling an MPAndroidChart pie chart, filling
 * count and ratio text views from an HVACInfo, and sending requests through a single
 * WorkServiceImpl. Each request returns an OkHttp body that is read as a string, parsed by
 * JsonUtils and handed to the view's onSuccess or onError. The mView, mProvider and service fields
 * are shared by all network methods. Call initPieChart once before setData or setZeroPieData, and
 * call setCenterText only with text that contains a line break.
 */
package com.quanebex.entrancelib.mvp.presenter

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.TextView

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.ext.getNoMoreThanTwoDigits
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.entrancelib.data.domain.HVACInfo
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.quanebex.entrancelib.mvp.view.HVACView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

import okhttp3.ResponseBody

class HVACPresenter : BasePresenter<HVACView>() {

    /**
     * Builds three equal slices of 10, so setZeroPieData can draw a ring split into thirds when
     * there are no real counts to show.
     */
    fun getTestPieData():ArrayList<PieEntry>{
        val pieEntry1 = PieEntry(10f)
        val pieEntry2 = PieEntry(10f)
        val pieEntry3 = PieEntry(10f)
        val list = arrayListOf<PieEntry>()
        list.add(pieEntry1)
        list.add(pieEntry2)
        list.add(pieEntry3)
        return list
    }
    /**
     * Entry order matches the color order in setData. For example, getPieData(3, 1, 0) gives
     * slices of 75%, 25% and 0%, drawn in the first, second and third colors.
     */
    fun getPieData(one:Int,two:Int,three:Int):ArrayList<PieEntry>{
        val pieEntry1 = PieEntry(one.toFloat())
        val pieEntry2 = PieEntry(two.toFloat())
        val pieEntry3 = PieEntry(three.toFloat())
        val list = arrayListOf<PieEntry>()
        list.add(pieEntry1)
        list.add(pieEntry2)
        list.add(pieEntry3)
        return list
    }
    /**
     * The map must contain "areaId", because the success path passes that same value back to the
     * view with !!. If JsonUtils returns null, neither onSuccess nor onError is called.
     */
    fun closeAreaLight(data: HashMap<String,Any>){
        mView!!.showDialog()
        service.closeAreaLight(RequestData(data)).execute(
            object :BaseObserver<ResponseBody>(mView!!){
                override fun onNext(responseBody: ResponseBody) {
                    super.onNext(responseBody)
                    // OkHttp's ResponseBody.string() consumes the body, so it is read only once
                    // and the result is reused.
                    val result = responseBody.string()
                    val myHomeSimpleObject = JsonUtils.myhomeJson2SimpleObject(result)
                    myHomeSimpleObject?.let {
                        if (it.success){
                         mView!!.onSuccess(data["areaId"]!!)
                        }else {
                            mView!!.onError(it.message.message)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                   super.onError(e)
                }
            }
        ,mProvider)
    }
    fun setZeroPieData(pieChart: PieChart) {
        val list = getTestPieData()
        setData(list, pieChart)

    }

    /**
     * The chart library picks colors by entry index, cycling through the list, so a fourth entry
     * would reuse the first color. Value labels are turned off, so the formatter, text size and
     * text color have no visible effect.
     */
    fun setData(values: java.util.ArrayList<PieEntry>, pieChart: PieChart) {
        val dataSet = PieDataSet(values, "")
        dataSet.setSliceSpace(0f)
        dataSet.setSelectionShift(5f)
        val colorArray = arrayListOf<Int>()

        colorArray.add(Color.parseColor("#397FF9"))
        colorArray.add(Color.parseColor("#FFA785"))
        // This color is written in AARRGGBB form with full opacity, unlike the two six-digit
        // colors above.
        colorArray.add(Color.parseColor("#FFFD3D60"))
        dataSet.setColors(colorArray)
        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setDrawValues(false)
        data.setValueTextColor(Color.BLACK)
        pieChart.setData(data)
        // Clearing highlights keeps the 5-pixel selection shift from staying on a slice of the old
        // data before the redraw.
        pieChart.highlightValues(null)
        pieChart.invalidate()
    }


    /**
     * Any TextView may be null and is then skipped. The three counts are shown as plain integers.
     */
    fun setTextViewData(mTvOpen: TextView?,mTvClose: TextView?,mTvError:TextView? ,mTvOpenNum: TextView? ,mTvCloseNum: TextView?,mTvErrorNum: TextView?, info: HVACInfo) {
        mTvOpenNum?.setText(info.hvacRunningNum.toString())
        mTvCloseNum?.setText(info.hvacStopNum.toString())
        mTvErrorNum?.setText(info.hvacExceptionNum.toString())
         var numberPerSum = info.hvacTotalNum
        // A zero total skips the division and shows "0.0%" in all three ratio views.
        if (numberPerSum == 0){
            mTvOpen?.setText("0.0%")
            mTvClose?.setText("0.0%")
            mTvError?.setText("0.0%")
        }else {
            val openFloat = (info.hvacRunningNum.toDouble() / numberPerSum.toDouble()) * 100
            val openStr = getNoMoreThanTwoDigits(openFloat)
            val closeFloat = (info.hvacStopNum.toDouble() / numberPerSum.toDouble()) * 100
            val closeStr = getNoMoreThanTwoDigits(closeFloat)
            // the ratios shown come from the server, not from the values computed above
            mTvOpen?.setText(info.hvacRunningRatio.toString())
            mTvClose?.setText(info.hvacStopRatio.toString())
            mTvError?.setText(info.hvacExceptionRatio.toString())
        }
    }
    /**
     * The 80% hole leaves a thin ring, and the center text is drawn inside it. The 1400 ms Y
     * animation plays when the chart is next drawn.
     */
    fun initPieChart(pieChart: PieChart) {
        pieChart.setUsePercentValues(true)
        pieChart.getDescription().setEnabled(false)
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.setExtraOffsets(0f, 0f, 0f, 0f)
        pieChart.setDrawHoleEnabled(true)
        pieChart.setHoleColor(Color.WHITE)
        pieChart.setDrawEntryLabels(false)
        pieChart.setDrawCenterText(true)

        pieChart.setCenterTextColor(Color.parseColor("#a1a1a1"))
        pieChart.setCenterTextSizePixels(32f)
        pieChart.animateY(1400, Easing.EaseInOutQuad)
        pieChart.setRotationAngle(0f)
        pieChart.setDrawRoundedSlices(true)
        val l = pieChart.getLegend()
        l.setEnabled(false)
        pieChart.setHoleRadius(80f)
    }

    // Text before the line break is large, bold and black; the rest is smaller and grey
    private fun generateCenterSpannableText(text:String):SpannableString {
        val s = SpannableString(text)
        // The text must contain a line break after at least one character. With no break, indexOf
        // returns -1, the span end becomes -2, and setSpan throws. For "12\nunits", the index is
        // 2, so the large bold black span covers only index 0 and the grey span starts at index 1.
        val textLenght = text.indexOf("\n")
        s.setSpan(RelativeSizeSpan(1.5f), 0, textLenght - 1 , 0)
        s.setSpan(StyleSpan(Typeface.BOLD), 0, textLenght - 1, 0)
        s.setSpan(ForegroundColorSpan(Color.BLACK), 0, textLenght - 1, 0)
        s.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), textLenght - 1, s.length, 0)
        s.setSpan(RelativeSizeSpan(0.9f), textLenght - 1, s.length, 0)
        return s
    }

    /**
     * The text is visible only because initPieChart enabled center text.
     */
    fun setCenterText(text: String,pieChart: PieChart) {
        pieChart.centerText = generateCenterSpannableText(text)
    }

    /**
     * Returns the same instance that this presenter's requests use, not a new one.
     */
    fun getService(): WorkServiceImpl {
        return service
    }

    /**
     * This is initialized during construction, so it is ready before any method that uses it can
     * be called.
     */
    private val service = WorkServiceImpl()
     /**
      * Requests the areas for the fixed system id "ACMS". The dialog is hidden on both the data
      * path and the error path, and the parsed Area list (obj) goes to onSuccess.
      */
     fun getSystemArea() {
         mView?.showDialog()
        val map = hashMapOf<String,Any>()
        map["systemId"] = "ACMS"
        service.getSystemArea(map).execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(res: ResponseBody) {
               mView?.hideDialog()
                super.onNext(res)
                val result = res.string()
                val list = JsonUtils.myhomeJson2List(result, Area::class.java)
                list?.let {
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj!!)
                    } else {
                        mView!!.onError(it.message.message)
                    }

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
               mView?.hideDialog()
            }
        }, mProvider)
    }

    /**
     * Passes the parsed HVACInfo object to onSuccess, whereas other calls pass a list or a string.
     * The overridden onError and onComplete only delegate to BaseObserver.
     */
    fun getHomeInfo(isRestart: Boolean) {
        mView?.showDialog()
        service.getHVACHomeInfo().execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(res: ResponseBody) {
                super.onNext(res)
                val result = res.string()
                val data = JsonUtils.myhomeJson2NormalObject(result, HVACInfo::class.java)
                data?.let {
                    if (it.success && it.obj != null) {
                        mView!!.onSuccess(it.obj!!)
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onComplete() {
                super.onComplete()
            }

        }, mProvider)
    }

    /**
     * Shows no dialog. On success the view receives a fixed success message string rather than
     * data from the response.
     */
    fun openModel(requestMap: RequestData) {
        service.openModel(requestMap).execute(object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(res: ResponseBody) {
                super.onNext(res)
                val result = res.string()
                val data = JsonUtils.myhomeJson2SimpleObject(result)
                data?.let {
                    if (it.success) {
                        mView!!.onSuccess("开启成功")
                    } else {
                        mView!!.onError(it.message.message)
                    }
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }
}
