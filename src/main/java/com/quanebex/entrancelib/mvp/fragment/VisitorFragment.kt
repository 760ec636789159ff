/*
 * Lists visitor history in a paged list with pull-to-refresh and load-more, and opens an
 * authorization screen for a tapped record. The position argument picks the records: 0 sends
 * isVisit true and any other value sends false. Refresh requests page 1, and load-more requests
 * the page after the last one received. Both set isLoadMore, which onSuccess reads to either
 * replace the list or append to it. Page counters are taken from each server reply, so load-more
 * decisions follow the last reply.
 */
package com.quanebex.entrancelib.mvp.fragment

import com.quanebex.baselib.network.domain.MyhomePageObject
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.VisitorHistory
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorAuthActivity
import com.quanebex.entrancelib.mvp.adapter.VisitorAdapter
import com.quanebex.entrancelib.mvp.presenter.OpenDoorPresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_light.*

class VisitorFragment() :
    BaseMvpFragment<OpenDoorPresenter>(),
    BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }
    // Throws if no arguments bundle was set; a bundle without the key yields 0.
    private val position get() = requireArguments().getInt("position")


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        mRecyclerLight.setBackgroundColor(ResourceUtils.getColor(R.color.white))
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(requireContext())
        // Starts a refresh, so the first page is loaded through onRefresh.
        mSmartRefresh.autoRefresh()
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: after page 2 of 3 it requests page 3; after page 3 of 3 it shows a "no
                // more" toast and turns load-more off until the next refresh.
                isLoadMore = true
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Turns load-more back on, since reaching the last page may have turned it off.
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }
        })

        // The tapped record goes to the next screen as a Parcelable under "history"; the cast
        // throws if the item does not implement Parcelable, and context!! throws if the fragment
        // is detached.
        adapter.onItemListener = {
            startActivity(
                Intent(context!!, VisitorAuthActivity::class.java)
                    .putExtra("history", it as Parcelable)
            )
        }
    }

    private var isLoadMore = false
    // Counters are 0 until the first reply and are replaced by each reply's values.
    private var pageNum = 0//当前页码
    private var pageSize = 0//每一页多少条

    private var total = 0//总条数
    private var pages = 0//总页数
    // The page size is fixed at 10 in both maps; for page 2 the "page" entry reads "2-10". hashMap
    // is shared, so it is cleared before each request.
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val map = HashMap<String, Any>()
        map["page"] = "$pageNum-10"
        hashMap["isVisit"] = position == 0
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        val data = RequestData(hashMap, map)
        mPresenter!!.getVisitorHistory(data)
    }

    val adapter = VisitorAdapter()
    private val data = HashMap<String, Any>()
    private val hashMap = HashMap<String, Any>()

    override fun initPresenterAndView() {
        this.mPresenter = OpenDoorPresenter()
        this.mPresenter?.attachView(this)
    }

    // Shows the empty view but leaves the adapter's current items in place.
    override fun showEmpty() {
        mStatusFrame.showEmpty()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    // When appending, nothing is added if the adapter has no list yet. A refresh stores a mutable
    // copy, so later pages can be appended to it. A null list in the reply throws.
    override fun onSuccess(any: Any) {
        mStatusFrame.showContent()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
        val pageObject = any as MyhomePageObject<VisitorHistory>
        pageNum = pageObject.pageNum
        pageSize = pageObject.pageSize
        total = pageObject.total
        pages = pageObject.pages
        if (isLoadMore) {
            adapter.data?.addAll(pageObject.list!!)
        } else {
            adapter.data = pageObject.list!!.toMutableList()
        }
        adapter.notifyDataSetChanged()
    }
}
