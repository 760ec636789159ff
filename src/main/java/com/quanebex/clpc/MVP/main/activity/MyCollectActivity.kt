/*
 * Lists the user's collected restaurants in a pull-to-refresh, load-more list, with a status view
 * for empty and error states. Every resume triggers autoRefresh, whose onRefresh requests page 1.
 * onLoadMore then requests the next page until pageNum reaches pages. The presenter delivers a
 * PageObject to onSuccess, which updates the paging fields and replaces or extends the adapter's
 * list depending on isLoadMore.
 */
package com.quanebex.clpc.MVP.main.activity

import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.diningRoom.activity.RestaurantDetailsActivity
import com.quanebex.clpc.MVP.main.adapter.CollectAdapter
import com.quanebex.clpc.MVP.main.presenter.IntegralDetailPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Collect
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integral_detail.*
import java.util.HashMap

class MyCollectActivity : BaseMVPActivity<IntegralDetailPresenter>(), BaseStatusView {
    private val collectAdapter = CollectAdapter(this@MyCollectActivity)


    private var pageNum: Int = 0;//当前页码
    private var pageSize: Int = 0;//每页条数
    /**
     * Total page count from the last response; compared with pageNum to decide whether more pages
     * exist.
     */
    private var pages: Int = 0;//总页数
    private var total: Int = 0;//数据总数

    /**
     * Set on each refresh or load-more so onSuccess knows whether to append or replace.
     */
    private var isLoadMore: Boolean = false
    override fun initLayout(): Int = R.layout.activity_integral_detail

    override fun showEmpty() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showEmpty()
    }

    /**
     * Network errors end both animations and show the same empty state as showEmpty.
     */
    override fun showNetWorkError() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showEmpty()
    }

    override fun initView() {
        initTitleBar(mTitleBar, "我的收藏")
        mRecyclerIntegralDetail.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerIntegralDetail.adapter = collectAdapter

    }

    override fun onResume() {
        super.onResume()

        // Starts a refresh each time the screen resumes, which runs onRefresh and reloads page 1.
        mSmartIntegralDetail.autoRefresh()


    }

    private fun accessWeb(pageNum: Int) {
        val map = HashMap<String, Any>()
        map["pageNum"] = pageNum
        // pageNum is sent as an Int, pageSize as the string 10.
        map["pageSize"] = "10"
        mPresenter.collectList(map)
    }

    override fun initListener() {
        collectAdapter.setOnItemClickListener(object : CollectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, collect: Collect) {
                RestaurantDetailsActivity.launch(mContext, collect.restaurant.id);
            }

        })

        mSmartIntegralDetail.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // With pageNum 2 of 3, page 3 is requested; once page 3 has loaded, pageNum equals
                // pages and the toast is shown instead.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    Toast.makeText(this@MyCollectActivity, "没有更多了", Toast.LENGTH_SHORT).show()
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
        val pageObject: PageObject<Collect> = any as PageObject<Collect>
        this.pageNum = pageObject.pageNum
        this.pageSize = pageObject.pageSize
        this.total = pageObject.total
        this.pages = pageObject.pages
        if (isLoadMore) {
            val list = pageObject.list
            // Appending relies on an earlier refresh having set collects.
            collectAdapter.collects!!.addAll(list)
        } else {
            collectAdapter.collects = pageObject.list
        }
        // The adapter is notified only when the list holds at least one item.
        if (collectAdapter.collects != null && collectAdapter.collects?.size!! > 0) {
            collectAdapter.notifyDataSetChanged()
        }
    }
}
