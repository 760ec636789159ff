/*
 * Shows one tab of a paged two-column grid of light devices: tab 0 queries collected lights and
 * every other tab queries all lights. Swipe refresh, load-more and bus events call accessWeb,
 * which sends a request through the presenter. Results come back through onSuccess, showEmpty or
 * showNetWorkError, which update the adapter and the paging fields. isLoadMore chooses between
 * appending and replacing, and currentDevice ties a collect request to its reply.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightMineAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_light.*

class SmartLifeFragment() :
    BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }
    // Read from the arguments on every use, so requireArguments throws if the no-argument
    // constructor was used without arguments.
    private val position get() = requireArguments().getInt("position")

    // Copied from the last page reply, and onLoadMore compares pageNum with pages to decide
    // whether another page exists.
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0

    // Each path sets this before accessWeb, so that onSuccess knows whether to append or replace.
    private var isLoadMore = false
    private val adapter = LightMineAdapter()
    private var address: String? = null
    private var areaId: String? = null
    private var queryScope: String? = null
    private var areaParentId: String? = null
    // The device from the last collect request, looked up again when the String reply arrives in
    // onSuccess.
    private var currentDevice: LightDevice? = null

    // data carries collect requests and hashMap carries list queries, and each is cleared before
    // it is refilled.
    private val data = hashMapOf<String, Any>()
    private val hashMap = hashMapOf<String, Any>()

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
        if (position == 2) {
            adapter.hint = "当前还没有照明哦~"
        }
        val gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = gridLayoutManager
        // With no data, each item spans both columns, so the single empty-state item fills the
        // row. Otherwise there are two cards per row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (adapter.data.isNullOrEmpty()) {
                    return 2
                }
                return 1
            }
        }
        // autoRefresh triggers onRefresh, which loads page 1.
        mSmartRefresh.autoRefresh()
        LiveEventBus.get("BUS_LIGHT_MINE", Area::class.java).observe(this) {
            if (it != null && it.index != position) return@observe
            address = null
            areaId = null
            areaParentId = null
            queryScope = null
            if (it != null) {
                // Selected nodes narrow the query; without any the whole area is queried
                val nodes = it.nodes?.filter { it.isSelect }
                if (nodes.isNullOrEmpty()) {
                    address = null
                    areaId = it.id
                    queryScope = "3"
                    areaParentId = it.id
                } else {
                    // For example, selected nodes with ids a and b give areaId "a,b" and
                    // queryScope "1".
                    address = nodes.joinToString(",") { it.address ?: "" }
                    areaId = nodes.joinToString(",") { it.id ?: "" }
                    areaParentId = it.id
                    // A single selected node without an id falls back to the area's own id with
                    // scope "3".
                    if (nodes.size == 1 && nodes[0].id == null) {
                        areaId = it.id
                        queryScope = "3"
                    } else {
                        queryScope = "1"
                    }
                }
            }
            // Only the tab whose position matches the event index queries. Other tabs return
            // earlier with their own filter kept.
            if (it.index == position) {
                isLoadMore = false
                accessWeb(1)
            } else {
                address = null
                areaId = null
                areaParentId = null
                queryScope = null
            }
        }
        // A tab reloads page 1 only when another tab posted. The posting tab has already updated
        // its own list.
        LiveEventBus.get("BUS_LIGHT_MINE_COLLECT", Int::class.java).observe(this) {
            if (it == null || it != position) {
                isLoadMore = false
                accessWeb(1)
            }
        }
        LiveEventBus.get("BUS_LIGHT_MINE_CONTROL", Int::class.java).observe(this) {
            LogUtils.e(it, position)
            if (it == null || it != position) {
                isLoadMore = false
                accessWeb(1)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Tabs other than 0 reload on resume when their list is empty, and tab 0 reloads only
        // through the bus events.
        if (position != 0) {
            if (adapter.data.isNullOrEmpty()) {
                mSmartRefresh.autoRefresh()
            }
        }
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example, pageNum 2 of pages 3 loads page 3, while 3 of 3 disables load-more
                // until onRefresh turns it on again.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }

        })
        // status is 0 when the device is already collected and 1 otherwise, so the request asks
        // for the opposite state. The !! throws on a device without pointDeviceId.
        adapter.onCollectListener = {
            data.clear()
            currentDevice = it
            data["systemCode"] = "ILS"
            data["status"] = if (it.isCollect) 0 else 1
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onCheckedChangeListener = { map, pointDeviceId, isSelect ->
            mPresenter.commonLightISRT(map, pointDeviceId, isSelect)
        }
    }


    // The page number goes both into currentPage and into condition, where page 2 becomes "2-10".
    // areaId and queryScope are sent only when non-blank, and address and areaParentId are never
    // sent.
    private fun accessWeb(pager: Int) {
        hashMap.clear()
        val condition = hashMapOf<String, Any>(
            "page" to "$pager-10"
        )
        hashMap["systemCode"] = "ILS"
        hashMap["currentPage"] = pager
        hashMap["pageSize"] = 10
        if (!areaId.isNullOrBlank()) {
            hashMap["areaId"] = areaId!!
        }
        if (!queryScope.isNullOrBlank()) {
            hashMap["queryScope"] = queryScope!!
        }
        val requestData = RequestData(hashMap, condition)
        if (position == 0) {
            mPresenter.getCollectLight(requestData)
        } else {
            mPresenter.getAllLight(requestData)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun controlSuccess(index: Int, isChecked: Boolean) {
        // Posts this tab's position so that the other tabs reload through their control observer.
        LiveEventBus.get<Int>("BUS_LIGHT_MINE_CONTROL").post(position)
        toast("下发成功")
    }

    // The parameter shadows the fragment's position. The switched item is reset to its state
    // before the change and redrawn.
    override fun controlFailure(position: Int, isChecked: Boolean) {
        LogUtils.e(position, isChecked)
        adapter.data!![position].isSelect = !isChecked
        adapter.notifyItemChanged(position)
    }

    // Tab 0 clears its adapter so the adapter's empty item shows, while other tabs show the status
    // frame. With pages at 0, the next load-more reports that there are no more pages.
    override fun showEmpty() {
        if (position == 0) {
            adapter.data = null
            adapter.notifyDataSetChanged()
        } else {
            mStatusFrame.showEmpty()
        }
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
        // A String reply means a collect call succeeded, and any other reply is a page of devices.
        if (any is String) {
            LiveEventBus.get<Int>("BUS_LIGHT_MINE_COLLECT").post(position)
            // Flips isCollect on each item matching the last collect request, so the cards reflect
            // the new state without a reload.
            adapter.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            // The result is -1 when the device is no longer in the list, for example after a
            // reload replaced it.
            val index = adapter.data?.indexOf(currentDevice)
            if (index != null && index != -1) {
                // On the collected tab the toggled card is removed. After the last card goes, a
                // refresh 500 ms later reloads the list so that the empty state appears.
                if (position == 0) {
                    if (index > adapter.data!!.size) {
                        return
                    }
                    (adapter.data as MutableList<LightDevice>?)?.removeAt(index)
                    adapter.notifyItemRemoved(index)
                    if (adapter.data?.isNullOrEmpty() == false) {
                        return
                    }
                    mSmartRefresh.autoRefresh(500)
                } else {
                    if (index > adapter.data!!.size) {
                        return
                    }
                    adapter.notifyItemChanged(index)
                }
            }
            return
        }
        mStatusFrame.showContent()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
        // The cast is unchecked, so a reply of another type throws here.
        val pageObject = any as PageObject<LightDevice>
        pageNum = pageObject.pageNum
        pageSize = pageObject.pageSize
        total = pageObject.total
        pages = pageObject.pages
        // Load-more appends to the existing list in place, while a refresh replaces the list.
        if (isLoadMore) {
            (adapter.data as MutableList<LightDevice>?)?.apply {
                addAll(pageObject.list!!)
            }
        } else {
            adapter.data = pageObject.list
        }
        adapter.notifyDataSetChanged()
    }
}
