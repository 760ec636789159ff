/*
 * Shows a scrollable list of periods, running from a start timestamp up to the present, and
 * returns the one the user taps to the calling screen. onCreate reads the "type" and "time"
 * extras, builds a timestamp list through the dayDates or dates getter, binds it to the adapter
 * that matches the type, and scrolls to the newest entry. initListener has to run after that
 * choice, because only the adapter created for the current type is non-null and gets a click
 * listener. A tap puts the selected object under the "time" extra, sets a result code and
 * finishes.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.SelectDay
import com.quanebex.baselib.widget.calendarView.SelectMonth
import com.quanebex.baselib.widget.calendarView.SelectWeek
import com.quanebex.clpc.MVP.main.adapter.DaySelectAdapter
import com.quanebex.clpc.MVP.main.adapter.MonthSelectAdapter
import com.quanebex.clpc.MVP.main.adapter.WeekSelectAdapter
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_date_select.*
import java.text.SimpleDateFormat

class DateSelectActivity : BaseActivity() {
    /**
     * Value 0 picks the day adapter, 1 the week adapter and 2 the month adapter; any other value
     * leaves all three adapters null, so nothing is bound.
     */
    private var type: Int = 0
    private var daySelectAdapter: DaySelectAdapter? = null
    private var monthSelectAdapter: MonthSelectAdapter? = null
    private var weekSelectAdapter: WeekSelectAdapter? = null
    /**
     * Start point in milliseconds, taken from the "time" extra; when it is 0, both list getters
     * return null.
     */
    private var time: Long = 0L
    /**
     * Zero-padded month strings, used only for the full middle years in dayDates.
     */
    private val months = listOf("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date_select)

        type = intent.getIntExtra("type", 0)
        time = intent.getLongExtra("time", 0L)

        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        mTitleBar.setTitle("选择时间")

        mRecyclerDateSelect.layoutManager = LinearLayoutManager(mContext)

        when(type){
            0->{
                daySelectAdapter = DaySelectAdapter(this@DateSelectActivity)
                // The day and week lists both take month timestamps from dayDates, while the month
                // list takes year timestamps from dates.
                daySelectAdapter!!.dates = dayDates
                mRecyclerDateSelect.adapter = daySelectAdapter

                // The lists run from oldest to newest, so the last index is the most recent
                // period.
                mRecyclerDateSelect.smoothScrollToPosition(daySelectAdapter!!.dates!!.size-1)
            }

            1->{
                weekSelectAdapter = WeekSelectAdapter(this@DateSelectActivity)
                weekSelectAdapter!!.dates = dayDates
                mRecyclerDateSelect.adapter = weekSelectAdapter

                mRecyclerDateSelect.smoothScrollToPosition(weekSelectAdapter!!.dates!!.size-1)
            }

            2->{
                monthSelectAdapter = MonthSelectAdapter(this@DateSelectActivity)
                monthSelectAdapter!!.dates = dates
                mRecyclerDateSelect.adapter = monthSelectAdapter

                mRecyclerDateSelect.smoothScrollToPosition(monthSelectAdapter!!.dates!!.size-1)
            }
        }

        // The safe calls inside initListener skip the two adapters this type left null.
        initListener()
    }

    // Each selection returns its own result code: 17 month, 18 week, 19 day
    private fun initListener() {
        monthSelectAdapter?.setOnItemClickListener(object : MonthSelectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, selectMonth: SelectMonth) {
                val intent = Intent()
                intent.putExtra("time", selectMonth)
                setResult(17, intent)
                finish()
            }

        })

        weekSelectAdapter?.setOnItemClickListener(object : WeekSelectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: SelectWeek) {
                val intent = Intent()
                intent.putExtra("time", data)
                setResult(18, intent)
                finish()
            }

        })

        daySelectAdapter?.setOnItemClickListener(object : DaySelectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: SelectDay) {
                val intent = Intent()
                intent.putExtra("time", data)
                setResult(19, intent)
                finish()
            }
        })
    }

    // Month timestamps from the month of `time` up to the current month
    private val dayDates: List<Long>?
        get() {
            val list = ArrayList<Long>()
            // Returns null before any date work when no start time was passed.
            if (time == 0L) return null
            val startYear = DateHandle(time).getYear(time)
            val startMonth = DateHandle(time).getMonth(time)
            // The current time is read separately for the end year and the end month.
            val endYear = DateHandle(TimeUtils.getCurTimeMills()).getYear(TimeUtils.getCurTimeMills())
            val endMonth = DateHandle(TimeUtils.getCurTimeMills()).getMonth(TimeUtils.getCurTimeMills())
            // A start year later than the current year skips the loop and yields an empty list.
            if (startYear <= endYear) {
                for (year in startYear..endYear) {
                    if (year == startYear) {
                        // For example, a start in 2022-11 with the current date in 2024-02 gives
                        // 2022 months 11 to 12, all twelve months of 2023, then 2024 months 1 to
                        // 2, for 16 entries. When the start and end year are the same, this branch
                        // stops at endMonth.
                        for (mon in startMonth..(if (year == endYear) endMonth else 12)) {
                            // SimpleDateFormat with no day or time parses to the first day of the
                            // month at midnight in the default time zone.
                            list.add(TimeUtils.string2Milliseconds("$year-${mon}", SimpleDateFormat("yyyy-MM")))
                        }
                    } else if (year == endYear) {
                        for (mon in 1..endMonth) {
                            list.add(TimeUtils.string2Milliseconds("$year-${mon}", SimpleDateFormat("yyyy-MM")))
                        }
                    } else {
                        for (mon in months) {
                            list.add(TimeUtils.string2Milliseconds("$year-${mon}", SimpleDateFormat("yyyy-MM")))
                        }
                    }
                }
            }
            return list
        }

    // Year timestamps from the year of `time` up to the current year
    private val dates: List<Long>?
        get() {
            val list = ArrayList<Long>()
            if (time == 0L) return null
            val startYear = DateHandle(time).getYear(time)
            val endYear = DateHandle(TimeUtils.getCurTimeMills()).getYear(TimeUtils.getCurTimeMills())
            if (startYear <= endYear) {
                for (year in startYear..endYear) {
                    // Adds one entry per year at January 1 midnight; a start in 2021 with the
                    // current year 2024 gives 4 entries.
                    list.add(TimeUtils.string2Milliseconds("$year", SimpleDateFormat("yyyy")))
                }
            }
            return list
        }
}
