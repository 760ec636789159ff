/*
 * Shows a two-column grid of videos for one category, or recommended videos when no category is
 * given, with pull-to-refresh and paged load-more. launch puts the title and cateId extras, and
 * initView reads them and starts autoRefresh, which reaches onRefresh and asks the presenter for
 * page 1. The presenter answers through onSuccess, showEmpty or showNetWorkError, and each of
 * these stops both loading indicators. The isLoadMore flag, set by the listener, decides whether
 * onSuccess appends a page or replaces the list.
 */
package com.quanebex.clpc.MVP.video.activity

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.video.adapter.VideoAdapter
import com.quanebex.clpc.MVP.video.presenter.VideoRecommendPresenter
import com.quanebex.clpc.MVP.video.view.VideoRecommendView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_integral_detail.*

class VideoListActivity : BaseMVPActivity<VideoRecommendPresenter>(), VideoRecommendView {


    // These are copied from every successful response, and pageNum and pages decide whether
    // load-more may request another page.
    private var pageNum: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    private var pages: Int = 0
    private var cateId: String? = null
    // One request map is reused for every call and cleared first, so it only holds the keys of the
    // current request.
    private val data = mutableMapOf<String, Any>()
    val adapter = VideoAdapter()
    private var isLoadMore = false
    override fun initView() {


        val title = intent.getStringExtra("title")
        cateId = intent.getStringExtra("cateId")

        val mTitleBar =
            findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(mTitleBar, title)
        // The first load comes through the refresh listener instead of a direct accessWeb call.
        mSmartIntegralDetail.autoRefresh()
        mRecyclerIntegralDetail.adapter = adapter
        mRecyclerIntegralDetail.layoutManager = GridLayoutManager(mContext.applicationContext, 2)
    }

    // Without a category the recommended videos are requested
    private fun accessWeb(pageN: Int) {
        data.clear()
        if (cateId.isNullOrEmpty()) {
            data["recommend"] = true
        } else data["cateId"] = cateId!!
        // Pages start at 1 and the size is always 10 here, whatever the pageSize field holds.
        data["pageNum"] = pageN
        data["pageSize"] = 10
        mPresenter.getVideoList(data, false)
    }

    override fun initListener() {
        mSmartIntegralDetail.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Set before the request, so the reply is added to the end of the list.
                isLoadMore = true
                // Example: with pageNum 2 and pages 3, page 3 is requested; with pageNum 3 and
                // pages 3, a toast is shown and the spinner stops.
                if (pageNum < pages)
                    accessWeb(pageNum + 1)
                else {
                    val t = Toast.makeText(this@VideoListActivity, "没有更多了", Toast.LENGTH_SHORT)
                    t.show()
                    mSmartIntegralDetail.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb(1)
                // Cleared so that the reply to a refresh replaces the list.
                isLoadMore = false
            }
        })
        // A tapped item is passed on to the presenter together with the context.
        adapter.onClickMethod = {
            mPresenter.onclick(mContext!!, it)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = VideoRecommendPresenter()
        mPresenter.attachView(this)
    }

    override fun showEmpty() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        mSmartIntegralDetail.finishRefresh()
        mSmartIntegralDetail.finishLoadMore()
        mStatusIntegralDetail.showContent()
        // The presenter is expected to deliver a PageObject of VideoBean.
        val mPageObject = any as PageObject<VideoBean>
        pageNum = mPageObject.pageNum
        pageSize = mPageObject.pageSize
        total = mPageObject.total
        pages = mPageObject.pages
        if (isLoadMore) {
            val loadMoreData = mPageObject.list
            // Appends to the list set by an earlier refresh.
            adapter.data!!.addAll(loadMoreData)
        } else {
            adapter.data = mPageObject.list
        }

        adapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * A null cateId puts the screen into recommended mode.
         */
        fun launch(context: Context, title: String, cateId: String?) {
            context.startActivity(
                Intent(context, VideoListActivity::class.java).putExtra("title", title).putExtra("cateId", cateId)
            )
        }
    }

    override fun initLayout(): Int {
        return R.layout.activity_integral_detail
    }

    override fun showBanner(data: MutableList<VideoBean>) {

    }
}
