/*
 * Shows the wallet transaction history as a paged list with pull-to-refresh and load-more, grouped
 * under month header rows. Refresh requests page 1, and load-more requests the next page while
 * pages remain. Each response reaching onSuccess updates the paging fields, then either replaces
 * or extends integrals depending on the shared isLoadMore flag. dataType then stamps each entry
 * with its month and year and rebuilds the adapter's list with header rows inserted. showEmpty and
 * showNetWorkError stop both refresh and load-more animations before showing the empty status
 * view.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.MVP.main.adapter.PurseDetailAdapter
import com.quanebex.clpc.MVP.main.presenter.IntegralDetailPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.PurseDetail
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integral_detail.*
import java.util.Calendar

/**
 * @Description: 钱包明细
 */
class PurseDetailActivity : BaseMVPActivity<IntegralDetailPresenter>(), BaseStatusView {

    /**
     * Set by the refresh/load-more listener before a request and read in onSuccess to choose
     * between appending to integrals and replacing it.
     */
    private var isLoadMore: Boolean = false
    /**
     * pageNum and pages are copied from the last response; onLoadMore compares them to decide
     * whether another page exists.
     */
    private var pageNum: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    private var pages: Int = 0
    /**
     * Holds every entry loaded so far across pages; dataType rebuilds the display list from it on
     * each response.
     */
    private var integrals: MutableList<PurseDetail>? = null

    private val adapter = PurseDetailAdapter(this)
    override fun initLayout(): Int {
        return R.layout.activity_integral_detail
    }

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
        initTitleBar(mTitleBar, "钱包明细")
        mSmartIntegralDetail.autoRefresh()
        mRecyclerIntegralDetail.layoutManager = LinearLayoutManager(mContext, LinearLayout.VERTICAL, false)
        mRecyclerIntegralDetail.adapter = adapter
    }

    private fun accessWeb(pageNum: Int) {
        // 获取钱包明细
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        map["pageSize"] = "10"
        mPresenter.PurseDetailList(map)
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : PurseDetailAdapter.OnItemClickListener {
            override fun onItemClick(
                position: Int,
                integral: PurseDetail
            ) {
            }
        })
        mSmartIntegralDetail.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example, with pageNum 2 of pages 3, page 3 is requested; at 3 of 3 the toast
                // shows and the load-more animation is ended by hand, since no response will end
                // it.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    Toast.makeText(this@PurseDetailActivity, "没有更多了", Toast.LENGTH_SHORT).show();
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

        mPresenter = IntegralDetailPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        mSmartIntegralDetail.finishLoadMore()
        mSmartIntegralDetail.finishRefresh()
        mStatusIntegralDetail.showContent()
        // Generic types are erased, so this cast only checks for PageObject; it also smart-casts
        // any for the field reads below.
        any as PageObject<PurseDetail>
        pageNum = any.pageNum//当前页
        pageSize = any.pageSize//每页的数量
        total = any.total//总条数
        pages = any.pages//总页数
        if (isLoadMore) {
            // 加载更多：
            integrals!!.addAll(any.list)
        } else {
            // 下拉刷新：
            integrals = any.list
        }
        // dataType reads element 0, so it runs only on a non-empty list; otherwise the adapter
        // keeps its previous rows.
        if (integrals != null && integrals!!.size > 0) {
            dataType(integrals!!)
        }
    }

    /**月份子布局数据处理*/
    private fun dataType(mProjects: List<PurseDetail>) {
        for (m in mProjects) {
            val c = Calendar.getInstance()
            c.timeInMillis =
                TimeUtils.string2Milliseconds2(m.consumeTime)
            val mMonth = c.get(Calendar.MONTH)
            val mYear = c.get(Calendar.YEAR)
            m.month = mMonth + 1
            m.year = mYear
        }
        var mMonth = mProjects[0].month
        var mYear = mProjects[0].year
        val items = ArrayList<PurseDetail>()
        // Placeholder entry carrying only the month and year, used as the header for the first
        // entry's month.
        items.add(0, PurseDetail(0.0, "0", "", "", null, mMonth, mYear, ""))
        items.addAll(mProjects)
        // 每当月份变化时插入一个月份标题项
        var hPosition: Int = 1
        for ((index, value) in mProjects.withIndex()) {
            if (mMonth != value.month) {
                mMonth = value.month
                mYear = value.year
                val item = PurseDetail(0.0, "0", "", "", null, mMonth, mYear, "")
                item.month = mMonth
                item.year = mYear
                items.add(index + hPosition, item)
                hPosition += 1
            }
        }
        // The full rebuilt list replaces the adapter data even on load-more, because integrals
        // already holds all pages.
        adapter.setData(items)
        adapter.notifyDataSetChanged()
    }
}
