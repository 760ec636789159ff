/*
 * Lets the user pick a start and end date and then request paged receipt records for the
 * restaurant id read from shared preferences, through CustomQueryPresenter. The date pickers fill
 * startDate and endDate and their formatted strings. The query button, pull-to-refresh and
 * load-more all go through accessWeb, which checks those strings and the 31-day limit before
 * calling collectionList. Results arrive in onSuccess, which replaces or extends lists depending
 * on isLoadMore, then hands the rebuilt, day-grouped list to the adapter. initPresenterAndView
 * must attach the presenter first, as accessWeb calls it null-safely and otherwise sends nothing.
 */
package com.quanebex.clpc.MVP.main.activity

import android.app.Activity
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.clpc.MVP.main.adapter.ReceiptRecordAdapter
import com.quanebex.clpc.MVP.main.presenter.CustomQueryPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_custom_query.*
import java.util.Date
import java.util.HashMap

class CustomQueryActivity : BaseMVPActivity<CustomQueryPresenter>(), BaseStatusView {
    var startTime = ""
    var endTime: String = ""
    var endDate: Date? = null
    private val adapter=ReceiptRecordAdapter(this)
    private var total = 0
    private var pageSize = 0
    private var pageNum = 0
    private var pages = 0
    /**
     * Decides in onSuccess whether the arriving page is appended to lists or replaces it.
     */
    private var isLoadMore = false
    /**
     * Raw records gathered across pages, without header items; null until the first successful
     * response.
     */
    private var lists: MutableList<MerchantList>? = null
    /**
     * Read once, when the activity instance is created.
     */
    val restaurantId=SPStaticUtils.getString("restaurantId")
    var startDate :Date?=null
    /**
     * Both failure views also stop any running refresh or load-more animation, as onSuccess does.
     */
    override fun showEmpty() {
        mSflQuery.showEmpty()
        mSmartQuery.finishLoadMore()
        mSmartQuery.finishRefresh()
    }

    override fun showNetWorkError() {
        mSflQuery.showNetWorkError()
        mSmartQuery.finishLoadMore()
        mSmartQuery.finishRefresh()
    }

    override fun initView() {
        initTitleBar(mTitleBar, "自定义查询")
        mRecMerchantsQuery.adapter=adapter
        mRecMerchantsQuery.layoutManager= LinearLayoutManager(mContext)
    }

    override fun initListener() {
        mMVStartTime.setOnClickListener {
            PickViewUtils.getDate(mContext as Activity, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    startDate = selectDate
                    if (endDate != null){
                        // A start later than an already chosen end is rejected, and the start
                        // state is cleared, so accessWeb refuses to query until a new start is
                        // picked.
                        if (startDate!!.time > endDate!!.time){
                            Toast.makeText(this@CustomQueryActivity,"开始时间不得大于结束时间",Toast.LENGTH_SHORT).show()
                            startTime = ""
                            mMVStartTime.setRightText("选择开始时间")
                            startDate = null
                            return
                        }
                    }
                    startTime = TimeUtils.date2String(selectDate)
                    mMVStartTime.setRightText(startTime)
                }
            })
        }
        mMVEndTime.setOnClickListener {
            PickViewUtils.getDate(mContext as Activity, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    endDate = selectDate
                    if (startDate != null){
                        // Same check as for the start date. Here the end date is cleared instead,
                        // leaving the valid start in place.
                        if (startDate!!.time > endDate!!.time){
                            Toast.makeText(this@CustomQueryActivity,"结束时间不得小于开始时间",Toast.LENGTH_SHORT).show()
                            endTime = ""
                            mMVEndTime.setRightText("选择结束时间")
                            endDate = null
                            return
                        }
                    }
                    endTime = TimeUtils.date2String(selectDate)
                    mMVEndTime.setRightText(endTime)
                }
            })
        }

        mBtnQuery.setOnClickListener {
            this.isLoadMore = false
            accessWeb(1)
        }
        mSmartQuery.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // pageNum and pages come from the last response. For example, page 2 of 3 requests
                // page 3, while page 3 of 3 shows the toast and stops the loader.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    Toast.makeText(this@CustomQueryActivity, "没有更多了", Toast.LENGTH_SHORT).show()
                    refreshLayout.finishLoadMore()
                }
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb(1)
                isLoadMore = false
            }
        })


    }

    override fun initPresenterAndView() {
        mPresenter = CustomQueryPresenter()
        mPresenter?.attachView(this)
    }

    override fun onSuccess(any: Any) {
        mSflQuery.showContent()
        mSmartQuery.finishLoadMore()
        mSmartQuery.finishRefresh()
        adapter?.data = null
        val data = any as PageObject<MerchantList>
        pageNum = data.pageNum
        pageSize = data.pageSize
        total = data.total
        pages = data.pages
        // Only raw records are stored in lists, and headers are rebuilt from all of them each
        // time, so headers from earlier pages never pile up.
        if (isLoadMore) {
            val list = data.list
            lists!!.addAll(list)
        } else {
            lists = data.list
        }
        adapter.data = dataType(lists!!)
        if (adapter.data!=null&& adapter.data!!.size>0){
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * 按日期分组：在每一天的第一条记录前插入一个只带日期的标题项
     */
    private fun dataType(mProjects: MutableList<MerchantList>): MutableList<MerchantList> {

        // Fills month, year and day on every record from its consumeDate; the grouping below
        // compares these three fields.
        for (mProject in mProjects) {
            val dateHandle = DateHandle(mProject.consumeDate)
            mProject.month = dateHandle.getMonth(mProject.consumeDate)
            mProject.year = dateHandle.getYear(mProject.consumeDate)
            mProject.day = dateHandle.getDay(mProject.consumeDate)
        }

        // The first record's date becomes the current group, and its header goes at position 0.
        var month = mProjects[0].month
        var year = mProjects[0].year
        var day = mProjects[0].day

        val list = ArrayList<MerchantList>()

        list.add(0, MerchantList(mProjects[0].consumeDate,null,null,null,null,month,year,day,null))
        list.addAll(mProjects)

        run {
            var i = 0
            val size = mProjects.size
            var count = 1
            // Record i sits at index i + count in list, because count headers precede it.
            // Inserting at that index places the new header just before it. For example, with A
            // and B on day 1 and C on day 2, list starts as [H1,A,B,C]. At i=2, C's header goes to
            // index 3, giving [H1,A,B,H2,C], and count becomes 2.
            while (i < size) {
                val mStringBean = mProjects[i]
                // Only the previous group is compared, so one header per day holds only when
                // records arrive ordered by date. A day that reappears later gets a second header.
                if (month != mStringBean.month || day != mStringBean.day || year != mStringBean.year) {
                    month = mStringBean.month
                    year = mStringBean.year
                    day = mStringBean.day
                    val mBean = MerchantList(mStringBean.consumeDate,null,null,null,null,month,year,day,null)

                    mBean.month = month
                    mBean.year = year
                    mBean.day = day
                    list.add(i + count, mBean)
                    count++
                }
                i++
            }
        }

        return list

    }


    /**
     * The pageNum parameter shadows the field, which holds the last page the server returned.
     */
    private fun accessWeb(pageNum: Int) {
        if (startTime.isEmpty()){
            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show()
            return
        }
        if (endTime.isEmpty()){
            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show()
            return
        }
        // A range longer than 31 days, as counted by TimeUtils.differentDays, is refused before
        // any request is sent.
        if (TimeUtils.differentDays(startDate,endDate)>31){
            Toast.makeText(this,"查询范围超过31天，请缩小范围重试",Toast.LENGTH_SHORT).show()
            return
        }
        val params = HashMap<String, Any>()
        params["restaurantId"] = restaurantId
        params["pageNum"] = pageNum
        // Each request asks for 10 records. The pageSize field only records what the server
        // reports back.
        params["pageSize"] = 10
        params["startTime"]= startTime
        params["endTime"]= endTime
        mPresenter?.collectionList(params)
    }
    override fun initLayout(): Int {
        return R.layout.activity_custom_query
    }

}
