/*
 * Shows one restaurant's dining figures for a picked day, week or month: customer counts, booked
 * versus consumed bars per dish, and a histogram of order combinations. initView sets up the title
 * bar, cards and status bar, then calls accessWeb. accessWeb builds the shared request map from
 * the current pick and asks the presenter for all three analyses, which come back through
 * showCustomerAnalysis, showDishData and showData. The day, week and month tabs only set type for
 * the date picker, and its result in onActivityResult stores one pick and fetches again. accessWeb
 * uses mPresenter with !!, so initPresenterAndView must have set it before initView runs.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.widget.LinearLayout
import android.widget.TextView

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.SelectDay
import com.quanebex.baselib.widget.calendarView.SelectMonth
import com.quanebex.baselib.widget.calendarView.SelectWeek
import com.quanebex.baselib.widget.histogram.Histogram
import com.quanebex.baselib.widget.histogram.HorizontalHistogramView
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.clpc.MVP.main.presenter.DataAnalysisPresenter
import com.quanebex.clpc.MVP.main.view.DataAnalysisView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.CustomerAnalysis
import com.quanebex.clpc.data.domain.DishAnalysis
import com.quanebex.clpc.data.domain.OrderCombination
import com.quanebex.clpc.widget.column.ColumnBarData
import com.quanebex.clpc.widget.column.setNewData
import com.github.mikephil.charting.charts.BarChart
import com.qmuiteam.qmui.layout.QMUIRelativeLayout

import java.text.SimpleDateFormat

class DataAnalysisActivity : BaseMVPActivity<DataAnalysisPresenter>(), DataAnalysisView {
    /**
     * Picker kind set by the tabs: 0 day, 1 week, 2 month; it is only passed to the date picker
     * and never changes the request itself.
     */
    private var type = 0
    /**
     * Request map reused by every accessWeb call, which overwrites its keys; the BookNoEat click
     * also reads start and end from it, so that screen gets the last range fetched.
     */
    private val data: MutableMap<String, Any> = mutableMapOf()
    /**
     * Read once when the activity is built, so a later change to the stored id is not seen by this
     * screen.
     */
    val restaurantId = SPStaticUtils.getString("restaurantId")
    override fun initView() {
        val mTitleBar: TitleBar = findViewById(R.id.mTitleBar)
        initTitleBar(mTitleBar, "就餐数据分析")
        findViewById<QMUIRelativeLayout>(R.id.mCard1).setShadowElevation(15)
        findViewById<QMUIRelativeLayout>(R.id.mCard2).setShadowElevation(5)
        findViewById<QMUIRelativeLayout>(R.id.mCard3).setShadowElevation(5)
        StatusBarHelper.setStatusBarDarkMode(this)
        StatusBarHelper.translucent(this, Color.parseColor("#0b95ff"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusbarHeight = StatusBarHelper.getStatusbarHeight(mContext)
            // The top padding is the larger of the status bar height and 45dp, e.g. a 24dp status
            // bar still gives 45dp, so the content always clears the bar.
            if (statusbarHeight > DensityUtils.dp2px(mContext, 45f))
                findViewById<LinearLayout>(R.id.mConstraintAnalysis).setPadding(0,statusbarHeight,0,0)
            else
                findViewById<LinearLayout>(R.id.mConstraintAnalysis).setPadding(0,DensityUtils.dp2px(mContext,45f),0,0)

        }
        // Matches the default type of 0, so the highlighted tab agrees with the picker kind before
        // any tap.
        findViewById<TextView>(R.id.mTvDay).isSelected = true
        findViewById<HorizontalHistogramView>(R.id.mHistogram).setIsInt(true)
        accessWeb()
    }

    private fun accessWeb() {
        // Written again on every call, together with start and end below, so each of the three
        // requests carries the full set.
        data["restaurantId"] = restaurantId
        // The range runs from the first day of the picked week, month or day, inclusive, to the
        // day after its last, e.g. the day 2024-03-05 gives end 2024-03-06 and the month 2024-03
        // gives start 2024-03-01 and end 2024-04-01.
        if(selectWeek != null){
            // onActivityResult clears all three picks before setting one, so at most one branch
            // here has a value and the order of checks does not matter.
            data["start"] = selectWeek!!.startDate
            data["end"] = TimeUtils.getNextDay(selectWeek!!.endDate)
        }
        else if(selectMonth != null){
            data["start"] = selectMonth!!.date + "-01"
            // The last day is built from the month's day count taken from DateHandle; if it gives
            // 29 for 2024-02, the end is the day after 2024-02-29, which is 2024-03-01.
            data["end"] = TimeUtils.getNextDay(selectMonth!!.date + "-" + DateHandle(0).getMonthDays(TimeUtils.string2Milliseconds(selectMonth!!.date, SimpleDateFormat("yyyy-MM"))))
        }
        else if(selectDay != null){
            data["start"] = selectDay!!.date
            data["end"] = TimeUtils.getNextDay(selectDay!!.date)
        }
        else{
            // With nothing picked the label is filled with today's date so it matches the range
            // being queried; a pick sets the label in onActivityResult instead.
            val curTimeString = TimeUtils.getCurTimeString(SimpleDateFormat("yyyy-MM-dd"))
            findViewById<TextView>(R.id.mTvSelectTime).text = curTimeString
            data["start"] = curTimeString
            data["end"] = TimeUtils.getNextDay(curTimeString)
        }

        // All three requests are sent with the same map built above.
        mPresenter!!.customerAnalysis(data)
        mPresenter!!.dishesAnalysis(data)
        mPresenter!!.orderCombination(data)

    }

    override fun initListener() {
        findViewById<LinearLayout>(R.id.mLLSelectTime).setOnClickListener {
            // The type extra tells the picker which kind to offer; onActivityResult does not check
            // the request code 1365 and acts only on the result code.
            startActivityForResult(Intent(mContext, DateSelectActivity::class.java).putExtra("type", type).putExtra("time", DateHandle.getLastYearTime()), 1365)
        }
        // accessWeb has already run in initView, so start and end are set before this can be
        // tapped.
        findViewById<LinearLayout>(R.id.mLLBookNoEatSumHint).setOnClickListener {
            // Uses the same range as accessWeb, so the drill-down matches the count shown
            // on the card.
            startActivity(Intent(mContext, BookNoEatActivity::class.java).putExtra("start", data["start"].toString()).putExtra("end", data["end"].toString()))
        }
        // The tabs do not fetch anything; the shown figures change only after a date is picked
        // with the new kind.
        findViewById<TextView>(R.id.mTvDay).setOnClickListener {
            type = 0
            findViewById<TextView>(R.id.mTvDay).isSelected =true
            findViewById<TextView>(R.id.mTvWeek).isSelected =false
            findViewById<TextView>(R.id.mTvMonth).isSelected =false

        }
        findViewById<TextView>(R.id.mTvWeek).setOnClickListener {
            type = 1
            findViewById<TextView>(R.id.mTvDay).isSelected =false
            findViewById<TextView>(R.id.mTvWeek).isSelected =true
            findViewById<TextView>(R.id.mTvMonth).isSelected =false
        }
        findViewById<TextView>(R.id.mTvMonth).setOnClickListener {
            type = 2
            findViewById<TextView>(R.id.mTvDay).isSelected =false
            findViewById<TextView>(R.id.mTvWeek).isSelected =false
            findViewById<TextView>(R.id.mTvMonth).isSelected =true
        }
    }

    /**
     * The last pick, a day, a week or a month, sets accessWeb's range and the BookNoEat screen's.
     */
    private var selectDay: SelectDay? = null
    private var selectWeek: SelectWeek? = null
    private var selectMonth: SelectMonth? = null

    /**
     * A null intent returns before the picks are cleared, so a cancelled picker keeps the current
     * range. An unknown result code clears all picks without fetching, so the label keeps its text
     * while the next fetch would use today.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null)
            return;
        // A pick replaces the last one, whatever its kind.
        selectDay = null; selectWeek = null; selectMonth = null
        // result codes: 19 = day, 18 = week, 17 = month
        when (resultCode) {
            // Each result refetches the figures for its range.
            19 -> {
                // The as cast throws if the extra is missing or of another type, so the picker
                // must send the class that matches the result code.
                selectDay = data.getSerializableExtra("time") as SelectDay
                findViewById<TextView>(R.id.mTvSelectTime).text = selectDay?.date
                accessWeb()
            }
            18 -> {
                selectWeek = data.getSerializableExtra("time") as SelectWeek
                findViewById<TextView>(R.id.mTvSelectTime).text = selectWeek?.date
                accessWeb()
            }
            17 -> {
                selectMonth = data.getSerializableExtra("time") as SelectMonth
                findViewById<TextView>(R.id.mTvSelectTime).text = selectMonth?.date
                accessWeb()
            }
        }
    }

    /**
     * Builds its own map with queryTime instead of start and end, so it does not touch the shared
     * request map.
     */
    private fun getDay(date: String) {
        val map = hashMapOf<String, Any>()
        map["queryTime"] = date
        map["restaurantId"] = restaurantId
        mPresenter!!.day(map)
    }

    private fun getMonth(date: String) {
        val map = hashMapOf<String, Any>()
        map["queryTime"] = date
        map["restaurantId"] = restaurantId
        mPresenter!!.month(map)
    }
  
    /**
     * Sends startTime and endTime exactly as given, with no next-day shift like the one accessWeb
     * applies.
     */
    private fun getWeek(date: String, endDate: String) {
        val map = hashMapOf<String, Any>()
        map["endTime"] = endDate
        map["startTime"] = date
        map["restaurantId"] = restaurantId
        mPresenter!!.week(map)
    }

    /**
     * Creates the presenter and attaches this activity as its view, so presenter results come back
     * through the show methods below.
     */
    override fun initPresenterAndView() {
        mPresenter = DataAnalysisPresenter();
        mPresenter?.attachView(this);
    }

    override fun initLayout(): Int {
        return R.layout.activity_data_analysis

    }

    override fun showCustomerAnalysis(customerAnalysis: CustomerAnalysis) {
        // Each count is turned into a string and passed through the presenter's textStyle before
        // it is shown.
        findViewById<ChangeFontTextView>(R.id.mTvBookSum).text = mPresenter?.textStyle(customerAnalysis.appointmentCount.toString())
        findViewById<ChangeFontTextView>(R.id.mTvEatSum).text = mPresenter?.textStyle(customerAnalysis.allCount.toString())
        findViewById<ChangeFontTextView>(R.id.mTvBookEatSum).text = mPresenter?.textStyle(customerAnalysis.appointmentEatCount.toString())
        findViewById<ChangeFontTextView>(R.id.mTvNoBookEat).text = mPresenter?.textStyle(customerAnalysis.noBookingEatCount.toString())
        findViewById<ChangeFontTextView>(R.id.mTvBookNoEatSum).text = mPresenter?.textStyle(customerAnalysis.bookingNoEatCount.toString())
    }

    /**
     * One bar per combination, in the order received, each labelled with the unit 份.
     */
    override fun showData(data: List<OrderCombination>) {
        val list = ArrayList<Histogram>()
        for (combination in data) {
            list.add(Histogram(combination.name, combination.count, unit = "份"))
        }
        findViewById<HorizontalHistogramView>(R.id.mHistogram).setData(list)
    }

    override fun showDishData(data: List<DishAnalysis>) {
        val columnBarData = ColumnBarData()
        for (analysis in data) {
            // A missing name becomes 暂无 and missing counts become 0, so the name list and both
            // data series get one entry per dish.
            columnBarData.setName(analysis.dishName ?: "暂无")
            columnBarData.setData(analysis.appointmentCount?.toInt()?:0,analysis.consumeCount?:0)
        }
        initBarChartView(columnBarData)
    }

    private fun initBarChartView(columnBarData: ColumnBarData) {
        // Logs the names and both series, which helps check the chart against the data that was
        // received.
        LogUtils.e(columnBarData.mNameList,columnBarData.mDataOneList,columnBarData.mDataTwoList)
        findViewById<BarChart>(R.id.mBarChartView).setNewData(columnBarData)
        findViewById<TextView>(R.id.mBarChartViewLeftLegend).text = columnBarData.bottomLeftName
        findViewById<TextView>(R.id.mBarChartViewRightLegend).text = columnBarData.bottomRightName
        val drawable1 = ResourceUtils.getDrawable(R.drawable.barchart_legend) as GradientDrawable
        val drawable3 = ResourceUtils.getDrawable(R.drawable.barchart_legend) as GradientDrawable
        // setCompoundDrawables draws with the bounds already set on the drawable, so each legend
        // swatch is sized to its drawable's minimum size first.
        drawable1.setBounds(0, 0, drawable1.minimumWidth, drawable1.minimumHeight)
        // Tints the swatch with the colour of the left column series, so the legend matches the
        // bars it names.
        drawable1.setColor(ResourceUtils.getColor(columnBarData.leftPColumnColor))
        findViewById<TextView>(R.id.mBarChartViewLeftLegend).setCompoundDrawables(drawable1, null, null, null)
        drawable3.setBounds(0, 0, drawable3.minimumWidth, drawable3.minimumHeight)
        drawable3.setColor(ResourceUtils.getColor(columnBarData.rightPColumnColor))
        findViewById<TextView>(R.id.mBarChartViewRightLegend).setCompoundDrawables(drawable3, null, null, null)
    }

    /**
     * Does nothing here; this screen's results arrive through the three show methods.
     */
    override fun onSuccess(any: Any) {

    }


}
