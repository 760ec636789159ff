/*
 * Shows a two-column, paged grid of videos for one category, or the collect list when no category
 * was passed. Each onResume starts a refresh. The refresh calls accessWeb(1), which asks the
 * presenter for data. The presenter answers through onSuccess, showEmpty or showNetWorkError, and
 * each of these ends both the refresh and the load-more indicators. onSuccess saves the paging
 * fields and, depending on isLoadMore, replaces or extends the adapter's list.
 */
package com.quanebex.clpc.MVP.video.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.clpc.MVP.video.adapter.VideoAdapter
import com.quanebex.clpc.MVP.video.presenter.VideoRecommendPresenter
import com.quanebex.clpc.MVP.video.view.VideoRecommendView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.VideoBean
import com.quanebex.clpc.data.domain.VideoType
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseMvpFragment<VideoRecommendPresenter>(), VideoRecommendView {
    // Tells onSuccess whether to append the new page or replace the whole list.
    private var isLoadMore: Boolean = false
    var videoType: VideoType? = null
    val adapter: VideoAdapter = VideoAdapter()

    // pageNum and pages are copied from the last response, and onLoadMore compares them to decide
    // whether to fetch.
    private var pageNum: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    private var pages: Int = 0
    // One map is reused for every request and cleared first. The annotation makes its value type
    // show to Java as Object rather than a wildcard.
    private val data = mutableMapOf<String, @JvmSuppressWildcards Any>()

    override fun initPresenterAndView() {
        mPresenter = VideoRecommendPresenter()
        mPresenter.attachView(this)
    }

    companion object {
        /**
         * Stores the category under the same key that initView reads back. A null category selects
         * the collect list.
         */
        fun instance(videoType: VideoType?): VideoFragment {
            val fragment = VideoFragment()
            val bundle = Bundle()
            bundle.putParcelable("videoType", videoType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun showEmpty() {
        mStatusCommon.showEmpty()
        mSmartCommon.finishLoadMore()
        mSmartCommon.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatusCommon.showNetWorkError()
        mSmartCommon.finishLoadMore()
        mSmartCommon.finishRefresh()
    }

    override fun onSuccess(any: Any) {
        mStatusCommon.showContent()
        mSmartCommon.finishLoadMore()
        mSmartCommon.finishRefresh()
        val pageObject = any as PageObject<VideoBean>
        this.pageNum = pageObject.pageNum
        this.pageSize = pageObject.pageSize
        this.total = pageObject.total
        this.pages = pageObject.pages
        // Load more adds to the current list, so 10 shown items plus a page of 10 gives 20.
        if (isLoadMore) {
            adapter.data!!.addAll(pageObject.list)
        } else {
            // Refresh swaps in the new page's list object.
            adapter.data = pageObject.list
        }

        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initListener() {
        mSmartCommon.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // With pageNum 2 and pages 3, page 3 is requested. Once pageNum is 3, the else
                // branch runs.
                if (pageNum < pages) {
                    this@VideoFragment.accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    // No request is sent here, so no callback will stop the load-more spinner; it
                    // must be stopped directly.
                    mSmartCommon.finishLoadMore()
                }

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh always starts again from page 1.
                this@VideoFragment.accessWeb(1)
                isLoadMore = false
            }
        })

        adapter.onClickMethod = { video ->
            mPresenter.onclick(context!!, video)
        }


    }


    private fun initView() {
        videoType = arguments?.getParcelable("videoType")

        mRecyclerCommon.adapter = adapter
        // Two columns per row.
        mRecyclerCommon.layoutManager =
            GridLayoutManager(context?.applicationContext, 2)

    }

    override fun onResume() {
        super.onResume()
        if (mSmartCommon != null) {
            // Each return to the fragment reloads page 1 through the refresh listener.
            mSmartCommon.autoRefresh()
        }
    }

    private fun accessWeb(pageNum: Int) {
        data.clear()
        data["pageNum"] = pageNum
        // Every request asks for 10 items, whatever pageSize the last response held.
        data["pageSize"] = 10
        // With a category, its id is sent as "cateId" to getVideoList. Without one,
        // getVideoCollectList is used.
        if (videoType != null) {
            data["cateId"] = videoType!!.id!!
            mPresenter.getVideoList(data, false)
        } else {
            mPresenter.getVideoCollectList(data)
        }

    }

    override fun showBanner(data: MutableList<VideoBean>) {

    }
}
