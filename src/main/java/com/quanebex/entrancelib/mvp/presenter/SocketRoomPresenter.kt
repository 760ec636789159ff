/*
 * Configures pie charts for device status and fetches lighting statistics and area lists, handing
 * parsed results to the attached view. A screen calls initPieChart once for a chart's style, then
 * setData or setZeroPieData to fill its slices with entries and a three-colour palette, and
 * setCenterText for the spanned label in the hole. Both request methods show a dialog first, run
 * the call through execute bound to mProvider, read the raw body with JsonUtils and call
 * mView.onSuccess only when the success flag is set and obj is non-null. setTextViewData fills the
 * count and percentage labels from a LightInfo, using the same type switch as the palettes.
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
import com.quanebex.baselib.ui.base.BaseStatusView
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

class SocketRoomPresenter : BasePresenter<BaseStatusView>() {


    /**
     * Shared by getLightInfo and getSystemArea.
     */
    val service = WorkServiceImpl()

    /**
     * Three equal slices of 10, so with percent values each slice draws as a third of the ring;
     * setZeroPieData uses this as the empty-state chart.
     */
    fun getTestPieData() : ArrayList<PieEntry> {
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(10.0f))
        entries.add(PieEntry(10.0f))
        entries.add(PieEntry(10.0f))
        return entries
    }

    /**
     * Entry order matches palette order: the first value takes the first colour, and so on.
     */
    fun getPieData(value1: Int, value2: Int, value3: Int) : ArrayList<PieEntry> {
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(value1.toFloat()))
        entries.add(PieEntry(value2.toFloat()))
        entries.add(PieEntry(value3.toFloat()))
        return entries
    }

    /**
     * With two entries only the first two colours of the palette are reached.
     */
    fun getPieData(value1: Int, value2: Int) : ArrayList<PieEntry> {
        val entries = ArrayList<PieEntry>()
        entries.add(PieEntry(value1.toFloat()))
        entries.add(PieEntry(value2.toFloat()))
        return entries
    }

    /**
     * Palette used when type is 0 in setZeroPieData.
     */
    fun getLoopColor() : ArrayList<Int> {
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#FF377EF9"))
        colors.add(Color.parseColor("#FFFF9066"))
        colors.add(Color.parseColor("#FFFD3D60"))
        return colors
    }

    /**
     * Palette for any non-zero type; it shares its third colour with the loop palette.
     */
    fun getControlColor() : ArrayList<Int> {
        val colors = ArrayList<Int>()
        colors.add(Color.parseColor("#FF1BDEBD"))
        colors.add(Color.parseColor("#FFB5BDC9"))
        colors.add(Color.parseColor("#FFFD3D60"))
        return colors
    }

    fun setData(entries: ArrayList<PieEntry>, chart: PieChart, colors: ArrayList<Int>) {

        // The label is empty because initPieChart turns the legend off.
        val dataSet = PieDataSet(entries, "")
        dataSet.sliceSpace = 0f
        dataSet.selectionShift = 5f
        dataSet.colors = colors

        val data = PieData(dataSet)
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setDrawValues(false)
        data.setValueTextColor(Color.BLACK)
        chart.data = data

        // Clears any selected slice from the previous data, then invalidate repaints the chart
        // with the new data.
        chart.highlightValues(null)
        chart.invalidate()
    }

    fun initPieChart(chart: PieChart) {

        // Percent values size slices relative to their sum, so 10/10/10 and 1/1/1 draw the same.
        chart.setUsePercentValues(true)
        chart.description.isEnabled = false

        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        chart.setExtraOffsets(0f, 0f, 0f, 0f)
        chart.isDrawHoleEnabled = true
        chart.setHoleColor(Color.WHITE)
        chart.setDrawEntryLabels(false)
        chart.setDrawCenterText(true)
        chart.setCenterTextColor(Color.parseColor("#a1a1a1"))
        chart.setCenterTextSizePixels(36f)
        // The slices animate in over 1400 ms each time this runs.
        chart.animateY(1400, Easing.EaseInOutQuad)
        chart.rotationAngle = 0f
        chart.setDrawRoundedSlices(true)
        val l = chart.legend
        l.isEnabled = false
        // A hole of 80 percent of the radius leaves a thin ring with room for the centre text.
        chart.holeRadius = 80f

    }

    /**
     * Type 0 picks the loop palette and any other value the control palette; both draw three equal
     * placeholder slices.
     */
    fun setZeroPieData(chart: PieChart, type: Int) {

        if (type == 0) {
            setData(
                getTestPieData(),
                chart,
                getLoopColor()
            )
        } else {
            setData(
                getTestPieData(),
                chart,
                getControlColor()
            )
        }
    }

    // First line (before "\n") is enlarged, bold and black; the rest is grey
    private fun generateCenterSpannableText(text : String) : SpannableString {
        val splitIndex = text.indexOf("\n")
        val s = SpannableString(text)
        s.setSpan(RelativeSizeSpan(1.5f), 0, splitIndex, 0)
        s.setSpan(StyleSpan(Typeface.BOLD), 0, splitIndex, 0)
        s.setSpan(ForegroundColorSpan(Color.BLACK), 0, splitIndex, 0)
        s.setSpan(ForegroundColorSpan(Color.parseColor("#888888")), splitIndex, s.length, 0)
        return s
    }

    /**
     * The text should hold a "\n" that separates the headline from the grey remainder.
     */
    fun setCenterText(text : String, chart: PieChart) {
        chart.centerText = generateCenterSpannableText(text)
    }

    fun getLightInfo(data : HashMap<String, Any>) {
        // The dialog is shown before the request; BaseObserver receives the view.
        mView?.showDialog()
        execute(service.getLightInfo(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                JsonUtils.run {
                    // The body is read into a string once here, and the parsed result is taken
                    // from that string.
                    val dataStr = t.string()
                    val any = myhomeJson2NormalObject(dataStr, LightInfo::class.java)
                    any?.run {
                        // If the flag is false or obj is null, this method makes no view callback
                        // of its own.
                        if (success && obj != null) {
                            mView.onSuccess(obj!!)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    fun getSystemArea(data : HashMap<String, Any>) {
        mView?.showDialog()
        execute(service.getLightArea(data), object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                JsonUtils.run {
                    val dataStr = t.string()
                    // Parsed as a list of Area objects rather than a single object.
                    val any = myhomeJson2List(dataStr, Area::class.java)
                    any?.run {
                        if (success && obj != null) {
                            mView.onSuccess(obj!!)
                        } else {
                            // Runs whenever obj is null or the flag is false, so a successful
                            // response with no list still reaches onError with the server message.
                            mView.onError(message.message)
                        }
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        }, mProvider)
    }

    /**
     * Type 0 shows open/close counts, any other type shows online/offline; the abnormal count and
     * ratio are the same for both types. A null count shows as "0".
     */
    fun setTextViewData(
        mTvOpen : TextView?,
        mTvClose : TextView?,
        mTvError : TextView?,
        mTvOpenNum : TextView?,
        mTvCloseNum : TextView?,
        mTvErrorNum : TextView?,
        any : LightInfo,
        type : Int
    ) {

        mTvOpenNum?.setText(
            if (type == 0) {
                any.open
            } else {
                any.online
            }.run {
                this ?: 0
            }.toString())

        mTvCloseNum?.setText(
            if (type == 0) {
                any.close
            } else {
                any.offline
            }.run {
                this ?: 0
            }.toString())

        mTvErrorNum?.setText(
             any.abnormal.run {
                 this ?: 0
            }.toString())

        // A null or zero total skips the division below, and every percentage label shows "0.0%".
        if (any.total == null || any.total == 0) {
            mTvOpen?.setText("0.0%")
            mTvClose?.setText("0.0%")
            mTvError?.setText("0.0%")
        } else {
            // Example: open 3 of total 8 gives 3.0 / 8.0 * 100 = 37.5 before
            // getNoMoreThanTwoDigits.
            val openValue = getNoMoreThanTwoDigits(
                (if (type == 0) {
                    any.open
                } else {
                    any.online
                }.run {
                    this ?: 0
                }).toDouble() / (any.total.run {
                    this ?: 0
                }).toDouble() * 100
            ).toString()
            val closeValue = getNoMoreThanTwoDigits(
                (if (type == 0) {
                    any.close
                } else {
                    any.offline
                }.run {
                    this ?: 0
                }).toDouble() / (any.total.run {
                    this ?: 0
                }).toDouble() * 100
            ).toString()

            // The labels show the ratio fields carried in LightInfo, chosen by the same type
            // switch, as their toString text.
            mTvOpen?.setText(
                if (type == 0) {
                    any.openRatio
                } else {
                    any.onlineRatio
                }.toString())
            mTvClose?.setText(
                if (type == 0) {
                    any.closeRatio
                } else {
                    any.offlineRatio
                }.toString())
            mTvError?.setText(any.abnormalRatio.toString())
        }
    }
}
