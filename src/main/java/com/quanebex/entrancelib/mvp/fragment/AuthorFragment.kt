/*
 * Shows a paged, two-column list of doors backed by OpenDoorPresenter. The "position" argument
 * picks the list: 1 lists all doors, any other value lists collected doors. A pull-to-refresh, a
 * load-more or a bus event calls accessWeb, which builds a RequestData from the page index and the
 * current area filter. Results come back through the BaseStatusView callbacks onSuccess, showEmpty
 * and showNetWorkError. The area filter fields are written by the "BUS_DOOR_MINE" observer and
 * read by accessWeb on the next load.
 */
package com.quanebex.entrancelib.mvp.fragment

import com.quanebex.baselib.network.domain.MyhomePageObject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.AuthorAdapter
import com.quanebex.entrancelib.mvp.presenter.OpenDoorPresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

import java.util.HashMap

/**
 * position
 * 1：所有门
 * 2：收藏门
 */
class AuthorFragment() : BaseMvpFragment<OpenDoorPresenter>(),
    BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }
    /**
     * requireArguments throws if the fragment was built with the no-argument constructor and no
     * arguments were set later.
     */
    private val position get() = requireArguments().getInt("position")
    /**
     * accessWeb and the collect listener both call mPresenter, so it must be attached before the
     * first refresh.
     */
    override fun initPresenterAndView() {
        mPresenter = OpenDoorPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.entrance_fragment_light, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    val adapter = AuthorAdapter()
    private fun initView() {
        val layoutManager = GridLayoutManager(context, 2)
        view!!.findViewById<RecyclerView>(R.id.mRecyclerLight).adapter = adapter
        view!!.findViewById<RecyclerView>(R.id.mRecyclerLight).layoutManager = layoutManager
        // While the adapter has items, each takes one of the two columns. When data is null or
        // empty, any position spans both columns.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (!adapter.data.isNullOrEmpty()) 1 else 2
            }
        }
        // Starts the first load through the refresh listener that initListener sets.
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()

        LiveEventBus
            .get("BUS_DOOR_MINE", Area::class.java)
            .observe(this, Observer {
                LogUtils.e(it)
                // All three filter fields are reset first, so a null Area clears the filter
                // completely.
                address = null
                areaId = null
                areaParentId = null
                if (it != null) {
                    val filter = it.nodes?.filter { it.isSelect }
                    // With no selected child node, the area itself is the filter, so areaId and
                    // areaParentId both take its id.
                    if (filter.isNullOrEmpty()){
                        address = null
                        areaId = it.id
                        areaParentId = it.id
                    }else{
                        // joinToString uses its default ", " separator, so selected nodes with ids
                        // "a" and "b" give areaId "a, b". A null address or id becomes an empty
                        // string.
                        address = filter.joinToString {
                            it.address ?:""
                        }
                        areaId = filter.joinToString {
                            it.id ?: ""
                        }
                        areaParentId = it.id
                        // A single selected node with no id would give areaId "", which accessWeb
                        // drops, so the parent id is used instead.
                        if (filter.size == 1&&filter[0].id == null){
                            areaId = it.id
                        }
                    }
                }
                view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
            })

        LiveEventBus
            .get("BUS_DOOR_MINE_COLLECT", Int::class.java)
            .observe(this, Observer {
                // Refreshes unless the event came from this same position, whose list onSuccess
                // has already updated locally. A null value also refreshes.
                if (it == null||it!=position) view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
            })

    }

    private fun initListener() {
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setFooterMaxDragRate(1F)
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setFooterTriggerRate(0.8F)
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    isLoadMore = true
                    // pageNum and pages come from the last page response and both start at 0. A
                    // load-more before any response therefore shows "no more" and turns load-more
                    // off.
                    if (pageNum < pages) {
                        accessWeb(pageNum + 1)
                    } else {
                        toast("没有更多了")
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                            .setEnableLoadMore(false)
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    // Turns load-more back on, because reaching the last page turned it off.
                    view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMore(true)
                    accessWeb(1)
                    isLoadMore = false
                }
            })
        // currentDevice is kept so that onSuccess can find the toggled row. The shared data map is
        // cleared on every use, and pointDeviceId!! throws if the id is null.
        adapter.onCollectListener = {
            currentDevice = it
            data.clear()

            data["systemCode"] = "ACS"
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
    }

    private var isLoadMore = false
    private val hashMap = HashMap<String, Any>()
    private fun accessWeb(index: Int) {
        hashMap.clear()
        val hashMap1 = HashMap<String, Any>()
        // The page descriptor joins the index with the fixed size 10; for example, index 2 gives
        // "2-10", matching pageSize below.
        hashMap1["page"] = "$index-10"

        hashMap["systemCode"] = "ACS"
        hashMap["currentPage"] = index
        hashMap["pageSize"] = 10
        areaParentId?.let { hashMap["areaParentId"] = it }
        // A blank areaId or address is left out of the request, but areaParentId is sent whenever
        // it is non-null.
        areaId?.let { if (it.isNotBlank()) hashMap["areaId"] = it }
        address?.let { if (it.isNotBlank()) hashMap["address"] = it }

        val mRequestData = RequestData(hashMap, hashMap1)

        if (position == 1) {
            mPresenter.getAllDoor(mRequestData)
        } else {
            mPresenter.getCollectDoor(mRequestData)
        }
    }

    private var address: String? = null
    private var areaId: String? = null
    private var areaParentId: String? = null

    /**
     * Paging state copied from the last page response in onSuccess.
     */
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0

    override fun showEmpty() {
        // Setting data to null makes the span lookup give every position the full width.
        adapter.data = null
        adapter.notifyDataSetChanged()
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun showNetWorkError() {
        view!!.findViewById<StatusFrameLayout>(R.id.mStatusFrame).showNetWorkError()
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    private val data = HashMap<String, Any>()
    private var currentDevice: LightDevice? = null

    /**
     * A String result answers a collect toggle. Any other result is treated as a page of devices.
     */
    override fun onSuccess(any: Any) {
        when (any) {
            is String -> {
                //去收藏
                LiveEventBus.get<Int>("BUS_DOOR_MINE_COLLECT").post(position)
                // Flips isCollect on every row whose pointDeviceId matches the toggled device.
                adapter.data?.forEach {
                    if (it.pointDeviceId == currentDevice?.pointDeviceId)
                        it.isCollect = !it.isCollect
                }
                // indexOf compares rows with currentDevice by equals. The index is null only when
                // adapter.data is null.
                val index = adapter.data?.indexOf(currentDevice)
                if (index != null) {
                    // The all-doors list keeps the row and redraws its collect state. The
                    // collected list drops the row.
                    if (position == 1) {
                        adapter.notifyItemChanged(index)
                    } else {
                        adapter.data?.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    }
                }

            }
            else -> {
                view!!.findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
                view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()

                // The cast is unchecked. Any other non-String type throws ClassCastException here.
                val bean = any as MyhomePageObject<LightDevice>
                pageNum = bean.pageNum
                pageSize = bean.pageSize
                total = bean.total
                pages = bean.pages
                // A load-more appends the page to the current rows. A refresh replaces them with a
                // mutable copy of the new page.
                if (isLoadMore) {
                    adapter.data!!.addAll(bean.list!!)
                } else {
                    adapter.data = bean.list!!.toMutableList()
                }
                adapter.notifyDataSetChanged()
            }
        }

    }
}
