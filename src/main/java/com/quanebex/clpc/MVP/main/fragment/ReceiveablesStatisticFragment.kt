/*
 * Shows a restaurant's receivables for one day, week or month, picked by an integer type: 0 is
 * day, 1 is week and 2 is month. The type is set in newInstance and read back from the arguments
 * in onCreate. Once the activity is created, initView sets the title and requests the current
 * period through the presenter. The day, week and month view callbacks then format the period
 * label and fill the income fields through setViewData. Tapping the time area opens
 * DateSelectActivity, and its result stores the chosen period and requests data for it, so later
 * labels use that choice.
 */
package com.quanebex.clpc.MVP.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.SelectDay
import com.quanebex.baselib.widget.calendarView.SelectMonth
import com.quanebex.baselib.widget.calendarView.SelectWeek
import com.quanebex.clpc.MVP.main.activity.DateSelectActivity
import com.quanebex.clpc.MVP.main.presenter.ReceiveablesStatisticPresenter
import com.quanebex.clpc.MVP.main.view.ReceiveableStatisticView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MyMerchant

import kotlinx.android.synthetic.main.fragment_receiveables_statistic.*

import java.text.SimpleDateFormat

class ReceiveablesStatisticFragment : BaseMvpFragment<ReceiveablesStatisticPresenter>(),
        ReceiveableStatisticView {


    companion object {

        fun newInstance(index: Int): ReceiveablesStatisticFragment {
            val f = ReceiveablesStatisticFragment()
            f.setType(index)
            // Kept in the arguments too, so a recreated fragment restores it in onCreate.
            f.arguments = Bundle().apply { putInt("type", index) }
            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getInt returns 0 when the key is absent, so a fragment built without arguments falls
        // back to the day view.
        arguments?.let { setType(it.getInt("type")) }
    }

    /**
     * These three stay null until a date comes back from DateSelectActivity, and the callbacks
     * treat null as "use the current period".
     */
    private var selectDay: SelectDay? = null
    private var selectWeek: SelectWeek? = null
    private var selectMonth: SelectMonth? = null
    private var type: Int = 0
    /**
     * Read once from shared preferences when the fragment is constructed, then added to every
     * request map.
     */
    val restaurantId = SPStaticUtils.getString("restaurantId")

    /**
     * The label comes from the stored day when one was picked. Its date is parsed with
     * DEFAULT_SDF3 and reformatted as yyyy年MM月dd日, and "(今天)" is appended when it falls on today.
     * With no pick, the label is today's date plus "(今天)".
     */
    override fun day(data: MyMerchant) {
        if (null != selectDay) {
            val parse1 =
                TimeUtils.string2Milliseconds(selectDay!!.date, TimeUtils.DEFAULT_SDF3)
            val sameDay = TimeUtils.isSameDay(parse1)
            val s11 = TimeUtils.milliseconds2String(
                parse1,
                SimpleDateFormat("yyyy年MM月dd日")
            )

            if (sameDay) {
                mTvTime.text = (s11 + "(今天)")
            } else {
                mTvTime.text = s11.toString()
            }

        } else {
            mTvTime.text =
                (TimeUtils.getCurTimeString(SimpleDateFormat("yyyy年MM月dd日")) + "(今天)")
        }

        setViewData(data)
    }

    /**
     * Besides the three income totals, this passes the presenter the digit counts of both numbers,
     * since they sit inside the sentence. For example, 12 transactions and 5 customers give
     * lengths 2 and 1.
     */
    private fun setViewData(data: MyMerchant) {
        mTvPurseCount.text = data.walletIncome.toString()
        mTvOtherCount.text = data.otherIncome.toString()
        mTvSum.text = data.sumIncome.toString()
        mTvStatisticDetail.text = mPresenter.setText(
            "交易共 ${data.count} 笔  顾客共 ${data.peopleCount} 人",
            data.count.toString().length, data.peopleCount.toString().length
        )
    }

    /**
     * The picked month string must match yyyy-MM, the same pattern initView uses for its month
     * request. "(本月)" is appended only when it is the current month.
     */
    override fun month(data: MyMerchant) {
        if (null != selectMonth) {
            val parse1 =
                TimeUtils.string2Milliseconds(selectMonth!!.date, SimpleDateFormat("yyyy-MM"))
            val sameMonth = TimeUtils.isSameMonth(parse1)
            val s11 =
                TimeUtils.milliseconds2String(parse1, SimpleDateFormat("yyyy年MM月"))

            if (sameMonth) {
                mTvTime.text = (s11 + "(本月)")
            } else {
                mTvTime.text = s11.toString()
            }

        } else {
            mTvTime.text =
                (TimeUtils.getCurTimeString(SimpleDateFormat("yyyy年MM月")))
        }
        setViewData(data)
    }

    /**
     * A picked week shows its date string unchanged. Otherwise element 0 of currentWeek is shown,
     * while initView uses elements 1 and 2 as the start and end dates.
     */
    override fun week(obj: MyMerchant) {
        if (null != selectWeek) {
            mTvTime.text = selectWeek!!.date
        } else {

            mTvTime.text = mPresenter.currentWeek()[0]
        }
        setViewData(obj)
    }

    /**
     * 将当前fragment与presenter绑定
     */
    override fun initPresenterAndView() {
        mPresenter = ReceiveablesStatisticPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_receiveables_statistic, container, false)
    }

    private fun setType(type: Int) {
        this.type = type
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView and initListener both call requireView, so they depend on onCreateView having
        // already returned the layout.
        initView()

        initListener()


    }

    private fun initListener() {
        val mConstraintTime: ConstraintLayout = requireView().findViewById(R.id.mConstraintTime)
        // All three types launch the same intent and differ only in the "type" extra. The date
        // picker is therefore chosen by DateSelectActivity, and the "time" extra passes the value
        // from DateHandle.getLastYearTime.
        mConstraintTime.setOnClickListener {
            when (type) {
                0 -> {
                    val intent = Intent(activity, DateSelectActivity::class.java)
                    intent.putExtra("type", type)
                    val time = DateHandle.getLastYearTime()
                    intent.putExtra("time", time)
                    startActivityForResult(intent, 1365)

                }
                1 -> {
                    val intent = Intent(activity, DateSelectActivity::class.java)
                    intent.putExtra("type", type)
                    val time = DateHandle.getLastYearTime()
                    intent.putExtra("time", time)
                    startActivityForResult(intent, 1365)
                }
                2 -> {
                    val intent = Intent(activity, DateSelectActivity::class.java)
                    intent.putExtra("type", type)
                    val time = DateHandle.getLastYearTime()
                    intent.putExtra("time", time)
                    startActivityForResult(intent, 1365)
                }
            }
        }
    }

    /**
     * Results are told apart by resultCode, not by request code: 17 is month, 18 is week and 19 is
     * day. Any other code, or a null intent, leaves the state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.e("4555")
        if (null == data) {
            return
        }

        when (resultCode) {
            17 -> { //阳历-月
                // The cast assumes the "time" extra holds a SelectMonth for this result code, and
                // a different type would throw ClassCastException.
                selectMonth = data.getSerializableExtra("time") as SelectMonth
                val date = selectMonth!!.date
                getMonth(date)
            }
            19 -> {//阳历-日
                selectDay = (data.getSerializableExtra("time") as SelectDay)
                val date = selectDay!!.date
                getDay(date)
            }
            18 -> {//阳历-周
                // The week query sends the selection's start and end dates, while the day and
                // month queries send a single queryTime.
                selectWeek = data.getSerializableExtra("time") as SelectWeek
                val startDate = selectWeek!!.startDate
                val endDate = selectWeek!!.endDate

                getWeek(startDate, endDate)
            }
        }

    }


    override fun onSuccess(any: Any) {

    }


    /**
     * Builds the day query from queryTime and restaurantId. Its result is expected to come back
     * through the day callback.
     */
    private fun getDay(date: String) {
        val map = hashMapOf<String, Any>()
        map["queryTime"] = date
        map["restaurantId"] = restaurantId
        mPresenter.day(map)
    }

    private fun getMonth(date: String) {
        val map = hashMapOf<String, Any>()
        map["queryTime"] = date
        map["restaurantId"] = restaurantId
        mPresenter.month(map)
    }

    /**
     * The week request uses the startTime and endTime keys in place of queryTime.
     */
    private fun getWeek(startDate: String, endDate: String) {
        val map = hashMapOf<String, Any>()
        map["endTime"] = endDate
        map["startTime"] = startDate
        map["restaurantId"] = restaurantId
        mPresenter.week(map)
    }

    /**
     * Each branch sets the title and loads the current period: today as yyyy-MM-dd, the current
     * week from currentWeek, or this month as yyyy-MM. A type outside 0 to 2 loads nothing.
     */
    private fun initView() {
        when (type) {
            0 -> {
                val mTvTitle: TextView = requireView().findViewById(R.id.mTvTitle)
                mTvTitle.text = "示例餐厅-日收款"
                val curTimeString = TimeUtils.getCurTimeString(SimpleDateFormat("yyyy-MM-dd"))
                getDay(date = curTimeString)
            }
            1 -> {
                val mTvTitle: TextView = requireView().findViewById(R.id.mTvTitle)
                mTvTitle.text = "示例餐厅-周收款"
                val ss = mPresenter.currentWeek()
                getWeek(ss[1], ss[2])
            }
            2 -> {
                val mTvTitle: TextView = requireView().findViewById(R.id.mTvTitle)
                mTvTitle.text = "示例餐厅-月收款"
                val curTimeString = TimeUtils.getCurTimeString(SimpleDateFormat("yyyy-MM"))
                getMonth(date = curTimeString)
            }
        }
    }

}
