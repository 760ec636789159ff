/*
 * Shows the video devices of one area node as a two-column grid, paged ten at a time, and lets
 * each device be collected or uncollected. Refresh and load-more call accessWeb with a page
 * number, which builds a RequestData for the presenter's getAllVideo. The presenter answers
 * through onSuccess with either a page object, which replaces or extends the list as isLoadMore
 * decides, or a String for a collect result, which flips the isCollect flag of the device held in
 * currentDevice. The request maps hashMap and data are reused and cleared per call. The
 * "BUS_VIDEO_COLLECT" event reloads from page 1.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.VideoRoomAdapter
import com.quanebex.entrancelib.mvp.presenter.VideoRoomPresenter
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_light.*

class VideoFragment() : BaseMvpFragment<VideoRoomPresenter>(), BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(node: Node) : this() {
        arguments = Bundle().apply { putParcelable("node", node) }
    }
    private val node get() = requireArguments().getParcelable<Node>("node")!!
    // pageNum and pages come from the last page response; load-more compares them to decide
    // whether another page exists.
    private var pageNum: Int = 0
    private var pages: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    // Chooses, when a page arrives, between appending it (true) and replacing the list (false).
    private var isLoadMore: Boolean = false
    // Created with the fragment, not with its view, so its data outlives a recreated view.
    val adapter = VideoRoomAdapter()
    private var areaId: String?= null
    private var queryScope: String?= null
    private var areaParentId: String?= null
    private var address: String?= null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.entrance_fragment_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    // A page dropped while its pull-to-refresh still runs (as after a rotation) must not reach
    // its gone views when the refresh ends.
    override fun onDestroyView() {
        mSmartRefresh.setOnRefreshLoadMoreListener(null)
        super.onDestroyView()
    }


    private fun initView() {
        areaId = node.id
        adapter.hint = ("当前还没有监控哦~")
        val gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerLight.itemAnimator = CustomItemAnimator()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 列表为空时占满两列，否则每项占一列
                val data = adapter.data
                return if (data.isNullOrEmpty()) 2 else 1
            }
        }
        // The event's value is ignored; it always reloads page 1 and replaces the list.
        LiveEventBus.get("BUS_VIDEO_COLLECT", Int::class.java).observe(this, Observer {
            isLoadMore = false
            accessWeb(1)
        })
        mSmartRefresh.autoRefresh()
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched off after the last page, so a new refresh must switch it
                // back on.
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example pageNum 2 of pages 3 requests page 3; at pageNum 3 it shows a "no
                // more" toast and disables load-more until the next refresh.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)

                }
            }

        })
        // Status 0 uncollects a collected device and 1 collects it; currentDevice is kept so the
        // String reply can find the device again, and pointDeviceId must be non-null.
        adapter.collectClickListener = { device, position ->
            currentDevice = device
            data.clear()
            data["systemCode"] = "VSCS"
            data["status"] = if (device.isCollect) 0 else 1
            data["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onItemClickListener = { device, position ->
        }
    }


    private fun accessWeb(page: Int) {
        // hashMap is shared between calls, so it is cleared first to drop an areaId or queryScope
        // left from an earlier request.
        hashMap.clear()
        val map = HashMap<String, Any>()
        // Page and page size joined by a dash, for example page 3 gives "3-10", matching the
        // pageSize of 10 below.
        map["page"] = "$page-10"
        hashMap["systemCode"] = "VSCS"
        hashMap["currentPage"] = page
        hashMap["pageSize"] = 10
        // areaId and queryScope are sent only when not blank; otherwise the key is left out.
        if (!areaId.isNullOrBlank()) {
            hashMap["areaId"] = areaId!!
        }
        if (!queryScope.isNullOrBlank()) {
            hashMap["queryScope"] = queryScope!!
        }
        val requestData = RequestData(hashMap, map)
        mPresenter.getAllVideo(requestData)
    }

    override fun initPresenterAndView() {
        this.mPresenter = VideoRoomPresenter()
        this.mPresenter.attachView(this)
    }

    override fun showEmpty() {
        // The list is cleared and paging reset, but the status frame is left unchanged; with no
        // data the span lookup gives one full-width row.
        adapter.data = null
        adapter.notifyDataSetChanged()
        pageNum = 0
        pages = 0
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        // A String result marks a finished collect request; every device with the same
        // pointDeviceId is flipped, and position ends as the last match.
        if (any is String) {
            // 收藏或取消部分
            var position = 0
            adapter.data?.let {
                for (i in 0..(it.size - 1)) {
                    val lightDevice = it.get(i)
                    if (lightDevice.pointDeviceId == currentDevice?.pointDeviceId) {
                        lightDevice.isCollect = !lightDevice.isCollect
                        position = i
                    }

                }
            }
            if (position != -1 && position < adapter.data!!.size) {
                adapter!!.notifyItemChanged(position)
            }
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            // Unchecked cast; any non-String result is taken as a page of LightDevice.
            val myhomePageObject = any as MyhomePageObject<LightDevice>
            pageNum = myhomePageObject.pageNum
            pageSize = myhomePageObject.pageSize
            total = myhomePageObject.total
            pages = myhomePageObject.pages
            if (isLoadMore) {
                // The safe calls make this do nothing when the adapter has no list yet.
                adapter?.data?.addAll(myhomePageObject.list!!)
            }
            else {
                adapter.data = myhomePageObject.list!!.toMutableList()
            }
            adapter.notifyDataSetChanged()
        }
    }

    // Collect request parameters, cleared and refilled for each click.
    private val data = HashMap<String, Any>()

    private var currentDevice: LightDevice? = null

    private val hashMap = HashMap<String, Any>()

    override fun onResume() {
        super.onResume()
        // Reloads only when nothing is shown, so resuming keeps the pages already loaded.
        if (adapter.data==null||adapter.data!!.isEmpty()) {
            mSmartRefresh.autoRefresh()
        }
    }
}
