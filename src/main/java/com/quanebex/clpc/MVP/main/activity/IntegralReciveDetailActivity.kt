/*
 * Shows a paged list of Integral records grouped under month header rows. The refresh layout's
 * listener calls accessWeb with page 1 on refresh, or with pageNum + 1 on load-more. The presenter
 * answers through onSuccess or through the empty and error callbacks, and all of them stop both
 * spinners. onSuccess stores the paging fields and either replaces or extends integrals depending
 * on isLoadMore. dataType then inserts a header before each month's records, and getMonthSum
 * totals each month into its header before giving the rows to the adapter. Tapping a row opens
 * IntegralDetailActivity for that record.
 */
package com.quanebex.clpc.MVP.main.activity

import android.text.TextUtils
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.main.adapter.IntegralDetailAdapter
import com.quanebex.clpc.MVP.main.presenter.IntegralDetailPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Integral
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integral_detail.*
import java.util.ArrayList
import java.util.Calendar

/**
 * 积分收获明细
 */
class IntegralReciveDetailActivity : BaseMVPActivity<IntegralDetailPresenter>(), BaseStatusView {
    /**
     * 页数
     */
    private var pageNum: Int = 0
    /**
     * 每页条目
     */
    private var pageSize: Int = 0
    /**
     * 总条目
     */
    private var total: Int = 0
    /**
     * 总页数
     */
    private var pages: Int = 0
    /**
     * Chooses in onSuccess between appending the returned page to integrals (true) and replacing
     * the list with it (false); the load-more and refresh callbacks set it.
     */
    private var isLoadMore = false
    private val adapter: IntegralDetailAdapter = IntegralDetailAdapter(this)
    /**
     * Holds the accumulated records without headers; headers are rebuilt over the whole list on
     * every response, because dataType builds a new list and changes only each record's month and
     * year here.
     */
    private var integrals: MutableList<Integral>? = null
    /**
     * Stops both the refresh and the load-more animations, because either gesture may have started
     * the request.
     */
    override fun showEmpty() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showEmpty()
    }

    override fun initView() {
        initTitleBar(mTitleBar, "积分明细")
        mSmartIntegralDetail.autoRefresh()
        mRecyclerIntegralDetail.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRecyclerIntegralDetail.adapter = adapter
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_detail
    }

    private fun accessWeb(pageNum: Int) {
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        // Always asks for ten rows per page; the pageSize field is later taken from the response,
        // not from this value.
        map["pageSize"] = "10"
        mPresenter.integralRecordList(map)
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : IntegralDetailAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, integral: Integral) {
                IntegralDetailActivity.launch(mContext, integral)
            }
        })
        mSmartIntegralDetail.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb(1)
                isLoadMore = false
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // Example: after page 2 of 3 has loaded, pageNum 2 < pages 3, so page 3 is
                // requested. Once pageNum reaches pages, only a toast is shown, and the spinner is
                // closed here because no response will come to close it.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    Toast.makeText(this@IntegralReciveDetailActivity, "没有更多了", Toast.LENGTH_SHORT).show()
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }


    override fun initPresenterAndView() {
        mPresenter = IntegralDetailPresenter().apply { attachView(this@IntegralReciveDetailActivity) }
    }

    override fun onSuccess(any: Any) {
        mSmartIntegralDetail.finishLoadMore()
        mSmartIntegralDetail.finishRefresh()
        mStatusIntegralDetail.showContent()
        // Unchecked cast: the presenter's result is assumed to be a PageObject of Integral.
        val pageObject = any as PageObject<Integral>
        pageNum = pageObject.pageNum
        pageSize = pageObject.pageSize
        total = pageObject.total
        pages = pageObject.pages
        if (isLoadMore) {
            // Relies on an earlier refresh response having set integrals; the new page is appended
            // after the previous raw records.
            integrals!!.addAll(pageObject.list)
        } else {
            integrals = pageObject.list
        }
        integrals?.let {
            // An empty result leaves the adapter showing its previous rows.
            if (it.size > 0) {
                getMonthSum(dataType(integrals!!))
            }
        }
    }

    /**
     * 按月份分组，并在每月开头插入月份标题项
     */
    private fun dataType(mProjects: List<Integral>): List<Integral> {
        for (mProject in mProjects) {
            val mCalendar = Calendar.getInstance()
            mCalendar.timeInMillis = mProject.createDate
            // Calendar.MONTH is zero-based, so one is added: a January record gets month 1.
            val month = mCalendar.get(Calendar.MONTH)
            val year = mCalendar.get(Calendar.YEAR)
            mProject.month = month + 1
            mProject.year = year
        }
        //假数据
        var month = mProjects.get(0).month
        val year = mProjects.get(0).year
        val list = ArrayList<Integral>()
        // Header rows are Integral objects with an empty id, which is how getMonthSum tells them
        // apart from records.
        list.add(0, Integral("".toString(), null, "1", mProjects.get(0).createDate, month, 0.00f, year, ""))
        list.addAll(mProjects)
        var count = 1
        for (i in mProjects!!.indices) {
            val integral = mProjects!![i]
            // Only neighbouring records are compared, and each header goes in at i + count because
            // count headers already come before record i. Example: months 5, 5, 4 start as [H5, a,
            // b, c]; at i = 2 the month changes and H4 is inserted at 3, giving [H5, a, b, H4, c].
            if (month != integral.month) {
                month = integral.month
                val tempYear = integral.year
                val tempInteger = Integral("".toString(), null, "1", integral.createDate, month, 0.00f, tempYear, "")
                tempInteger.month = month
                tempInteger.year = tempYear
                list.add(i + count, tempInteger)
                count++
            }
        }
        return list
    }

    /**
     * 获取分组的每月总数
     */
    private fun getMonthSum(mDatas: List<Integral>) {
        var countMonthSum: Float = 0.toFloat()
        // integral1 is the header whose total is being summed; the loop starts at 1 because index
        // 0 is always the first header.
        var integral1 = mDatas.get(0)
        val index = ArrayList<Int>()
        for (i in 1..mDatas!!.size - 1) {
            val integral = mDatas!!.get(i)
            if (!(TextUtils.isEmpty(integral.id))) {
                countMonthSum = countMonthSum + integral.tranIntegral.toFloat()
            }
            // A group closes at the next header or at the last row. With [H5, a(10), b(20), H4,
            // c(5)]: at i = 3, H5.sum becomes 30 and index gets 2, the last row of that group; at
            // i = 4, c is added first, so H4.sum becomes 5 and index gets 4.
            if (TextUtils.isEmpty(integral.id) || i == mDatas.size - 1) {
                integral1.sum = countMonthSum
                if (i != 0 && i != mDatas.size - 1) {
                    index.add(i - 1)
                } else if (i == mDatas.size - 1) {
                    index.add(i)
                }
                integral1 = integral
                countMonthSum = 0.toFloat()
            }
        }
        // The adapter receives the list with headers and the position of each group's last row.
        adapter.setData(mDatas as MutableList<Integral>, index)
        adapter.notifyDataSetChanged()
    }
}
