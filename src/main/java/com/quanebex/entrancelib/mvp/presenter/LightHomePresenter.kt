/*
 * Builds and styles MPAndroidChart pie charts for a lighting home screen, and fetches that
 * screen's data through WorkServiceImpl. A view calls initPieChart once first. It then calls
 * setZeroPieData for a placeholder ring, or setData with entries from getPieData and a palette
 * from getLoopColor or getControlColor, and setCenterText fills the hole label. getLightInfo and
 * getSystemArea run requests through execute with the shared service and mProvider, parse the raw
 * ResponseBody with JsonUtils and pass the results to mView. setTextViewData writes counts and
 * ratio labels from a LightInfo, where type 0 selects the open/close fields and any other value
 * selects online/offline.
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
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.data.domain.LightInfo
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter

import okhttp3.ResponseBody

/**
 *  类描述：照明首页
 */
class LightHomePresenter : BasePresenter<BaseView>() {

    /**
     * 测试图表数据 --- 无数据0
     */
    fun getTestPieData(): ArrayList<PieEntry> {
        // Three equal slices, so each takes a third of the ring (10 of 30, about 33.3%) whatever
        // palette is applied.
        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(10.0f)) // 数量
        entries.add(PieEntry(10.0f)) // 数量
        entries.add(PieEntry(10.0f)) // 数量
        return entries
    }

    /**
     * 图表数据
     */
    fun getPieData(count: Int, count2: Int, count3: Int): ArrayList<PieEntry> {
        val entries = ArrayList<PieEntry>()

        // Entries keep a fixed order, so slice i takes colors[i] from the palette passed to
        // setData; a count of 0 gives a zero-size slice.
        entries.add(PieEntry(count.toFloat())) // 数量
        entries.add(PieEntry(count2.toFloat())) // 数量
        entries.add(PieEntry(count3.toFloat())) // 数量


        return entries
    }
    /**
     * 图表数据
     */
    fun getPieData(count: Int, count2: Int): ArrayList<PieEntry> {
        // Two-slice variant; with a three-color palette only the first two colors are used.
        val entries = ArrayList<PieEntry>()

        entries.add(PieEntry(count.toFloat())) // 数量
        entries.add(PieEntry(count2.toFloat())) // 数量
        return entries
    }

    /**
     * 巡检颜色
     */

    fun getLoopColor(): ArrayList<Int> {
        // Order matches the three slices built by getPieData and getTestPieData.
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#FF377EF9"))   // 正常
        colors.add(Color.parseColor("#FFFF9066"))   // 告警
        colors.add(Color.parseColor("#FFFD3D60"))   // 错误
        return colors
    }
    /**
     * 控制颜色
     */

    fun getControlColor(): ArrayList<Int> {
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#FF1BDEBD"))     // 打开
        colors.add(Color.parseColor("#FFB5BDC9"))     // 关闭
        colors.add(Color.parseColor("#FFFD3D60"))     // 错误

        return colors
    }


    /**
     * Replaces the chart's data with a new PieDataSet built from entries; call it after
     * initPieChart so the chart styling is already in place.
     */
    fun setData(entries: ArrayList<PieEntry>, chart: PieChart, colors: ArrayList<Int>) {
        val dataSet = PieDataSet(entries, "")

        dataSet.sliceSpace = 0f                         //设置相邻两块之间的间隔，像素点的大小
        // A selected slice is pushed outward by this many pixels.
        dataSet.selectionShift = 5f

        /**
         * 设置颜色
         */
        dataSet.colors = colors as MutableList<Int>?
        /**
         * 设置图表数据
         */
        val data = PieData(dataSet)
        // The formatter and text settings only matter when values are drawn, and
        // setDrawValues(false) below turns that off.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        /**
         * 不显示数值
         */
        data.setDrawValues(false)
        data.setValueTextColor(Color.BLACK)

        chart.data = data
        // Clears any slice selection left from the previous data before redrawing.
        chart.highlightValues(null)

        // Forces a redraw so the new data shows at once.
        chart.invalidate()
    }

    /**
     * 初始化PieChart
     */
    fun initPieChart(chart: PieChart) {
        // Slices are sized as shares of the entry total, not as raw counts.
        chart.isUsePercentValues = true //设置使用百分比
        chart.getDescription().setEnabled(false)
        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        chart.isDrawHoleEnabled = true //设置中间是空心
        chart.holeColor = Color.WHITE //空心填充色
        chart.setDrawEntryLabels(false) // 不绘制标签
        chart.isDrawCenterText = true

        chart.centerTextColor = Color.parseColor("#a1a1a1")
        chart.centerTextSizePixels = 36f


        // 设置饼状图第一次加载的动画
        chart.animateY(1400, Easing.EaseInOutQuad)
        chart.rotationAngle = 0f

        chart.isDrawRoundedSlices = true

        // The legend is hidden, so the chart shows only colored slices and center text.
        val l = chart.legend
        l.isEnabled = false

        // 设置空心的半径
        chart.holeRadius = 80f


    }

    /**
     * 设置 没数据的效果
     */
    fun setZeroPieData(chart: PieChart, type: Int) {

        // Placeholder for when there is no data: three equal slices in the palette chosen by type,
        // with 0 selecting the loop colors and any other value the control colors.
        val entries = getTestPieData()
        val mColors = if (type == 0) getLoopColor() else getControlColor()

        setData(entries, chart, mColors)
    }


    /**
     *  显示饼状图中心的数量
     */
    private fun generateCenterSpannableText(centerString: String): SpannableString {
        // The text must contain a newline. The part before it becomes 1.5x size, bold and black,
        // and the rest, from the newline on, is grey; for "12\nTotal" the first spans cover 0..2,
        // which is "12". With no newline, indexOf returns -1 and setSpan rejects the range.
        val centerIndex = centerString.indexOf("\n")
        val s = SpannableString(centerString)
        s.setSpan(RelativeSizeSpan(1.5f), 0, centerIndex, 0)
        s.setSpan(StyleSpan(Typeface.BOLD), 0, centerIndex, 0)
        s.setSpan(ForegroundColorSpan(Color.BLACK), 0, centerIndex, 0)
        s.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), centerIndex, s.length, 0)
        return s
    }

    /**
     * 设置图表中心文本
     */
    fun setCenterText(text: String, chart: PieChart) {
        // Replaces the hole label, which is visible because initPieChart enables isDrawCenterText.
        chart.centerText = generateCenterSpannableText(text)
    }

    /**
     * One service instance per presenter, used by both network methods.
     */
    val service = WorkServiceImpl()

    /**
     * 获取首页所有信息
     */
    fun getLightInfo(data: HashMap<String, Any>) {
        mView?.showDialog()
        val lightInfoObservable = service.getLightInfo(data)
        // The observer is built on mView cast to BaseView, so a view must be attached when this is
        // called; execute subscribes it together with mProvider.
        execute(lightInfoObservable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                // The response body is read once as a whole string, since a ResponseBody can be
                // consumed only once.
                val jsonString = t.string()
                val jsonDataObject = JsonUtils.myhomeJson2NormalObject(jsonString, LightInfo::class.java)
                // Only a parsed, successful reply with a non-null obj reaches onSuccess; a failed
                // or unparseable reply gets no callback here.
                if (jsonDataObject != null && jsonDataObject.success && jsonDataObject.obj != null) {
                    mView.onSuccess(jsonDataObject.obj!!)
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }


    /**
     * 获取系统
     */
    fun getSystemArea(data: HashMap<String, Any>) {
        mView?.showDialog()
        val lightAreaObservable = service.getLightArea(data)
        execute(lightAreaObservable, object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val jsonString = t.string()
                // The reply is parsed as a list of Area.
                val jsonDataObject = JsonUtils.myhomeJson2List(jsonString, Area::class.java)
                if (jsonDataObject != null) {
                    // Success with data goes to onSuccess. A parsed failure, or a success with a
                    // null obj, passes the server's message to onError. A null parse result is
                    // dropped.
                    if (jsonDataObject.success && jsonDataObject.obj != null){
                        mView.onSuccess(jsonDataObject.obj!!)
                    }else{
                        mView.onError(jsonDataObject.message.message)
                    }

                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }


    /**
     * 设置`文字`信息
     */
    fun setTextViewData(mTvOpen: TextView?, mTvClose: TextView?, mTvError: TextView?, mTvOpenNum: TextView?, mTvCloseNum: TextView?, mTvErrorNum: TextView?, any: LightInfo, type: Int) {
        // 开启
        mTvOpenNum?.text = (if (type == 0) any.open ?: 0 else any.online ?: 0).toString()
        // 关闭
        mTvCloseNum?.text = (if (type == 0) any.close ?: 0 else any.offline ?: 0).toString()
        // 异常
        mTvErrorNum?.text = (any.abnormal ?: 0).toString()


        // The ratio labels show the server's ratio fields only when total is present and its Int
        // value is non-zero; otherwise all three read "0.0%". For example, a null total gives
        // "0.0%" for open, close and error.
        if (any.total != null && any.total!!.toInt() != 0) {
            val openScale = getNoMoreThanTwoDigits(((if (type == 0) any.open ?: 0 else any.online ?: 0).toDouble() / (any.total?.toDouble() ?: 0.0) * 100.0)) // 打开
            val closeScale = getNoMoreThanTwoDigits(((if (type == 0) any.close ?: 0 else any.offline ?: 0).toDouble() / (any.total?.toDouble() ?: 0.0) * 100.0))  // 关闭

            // Type 0 takes openRatio and closeRatio, any other type takes onlineRatio and
            // offlineRatio, and abnormalRatio is used for both.
            mTvOpen?.text = (if (type == 0) any.openRatio else any.onlineRatio).toString()
            mTvClose?.text = (if (type == 0) any.closeRatio else any.offlineRatio).toString()
            mTvError?.text = any.abnormalRatio.toString()
        } else {
            mTvOpen?.text = 0.0.toString() + "%"
            mTvClose?.text = 0.0.toString() + "%"
            mTvError?.text = 0.0.toString() + "%"
        }

    }
}
