/*
 * Shows a paged two-column grid of door devices for one area node and lets the user toggle each
 * device's collect state. Pull-to-refresh and load-more both go through accessWeb, which builds
 * the list request and hands it to the presenter. The presenter answers through onSuccess,
 * showEmpty or showNetWorkError. A successful collect posts a bus event that this fragment
 * observes itself, so page 1 is then reloaded. The node must be in the arguments before the view
 * is created.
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
import com.quanebex.entrancelib.mvp.activity.entrance.DoorDetailActivity
import com.quanebex.entrancelib.mvp.adapter.OpenDoorAdapter
import com.quanebex.entrancelib.mvp.presenter.OpenDoorPresenter
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_light.*

class OpenDoorFragment() : BaseMvpFragment<OpenDoorPresenter>(), BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(node: Node) : this() {
        arguments = Bundle().apply { putParcelable("node", node) }
    }
    // Read from the arguments on each access; throws when the fragment was built without a node.
    private val node get() = requireArguments().getParcelable<Node>("node")!!
    private var areaId: String? = null
    private var queryScope: String? = null
    private var address: String? = null
    private var areaParentId: String? = null

    private val adapter = OpenDoorAdapter()
    // Reused for every collect request and cleared before each one.
    private val data = HashMap<String, Any>()
    private val hashMap = HashMap<String, Any>()

    // Device whose collect request is in flight; onSuccess uses it to find which rows to flip.
    private var currentDevice: LightDevice? = null
    // Paging values are copied from the last page response; load-more compares pageNum with pages.
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    // Set before each request and read in onSuccess to choose between appending and replacing the
    // list.
    private var isLoadMore: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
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

    fun getAdapter(): OpenDoorAdapter {
        return adapter
    }

    private fun initView() {
        areaId = node.id
        adapter.hint = ("${"\u5f53\u524d\u8fd8\u6ca1\u6709\u95e8\u7981\u54e6~"}")
        val gridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerLight.itemAnimator = CustomItemAnimator()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = gridLayoutManager
        // The empty view spans the whole row
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With no data, each position takes both spans.
                return if (adapter.data.isNullOrEmpty()) 2
                else 1
            }
        }
        // After a successful collect, onSuccess posts this event, and page 1 is reloaded here to
        // replace the list. The observer is tied to the fragment's lifecycle.
        LiveEventBus.get("BUS_DOOR_MINE_COLLECT", Int::class.java)
            .observe(this, Observer<Int> {
                isLoadMore = false
                accessWeb(1)
            })
        mSmartRefresh.autoRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Retries loading when nothing is shown, as after showEmpty.
        if (adapter.data.isNullOrEmpty()) {
            mSmartRefresh.autoRefresh()
        }
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // Example: pageNum 2 and pages 3 request page 3; at pageNum 3 load-more is
                // switched off until the next refresh.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("${"\u6ca1\u6709\u66f4\u591a\u4e86"}")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Turns load-more back on after the last page switched it off.
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }
        })

        // Status 0 un-collects an already collected device, 1 collects it; a null pointDeviceId
        // throws.
        adapter.onCollectListener = { lightDevice ->
            currentDevice = lightDevice
            data.clear()
            data["systemCode"] = "ACS"
            data["status"] = if (lightDevice.isCollect) 0 else 1
            data["pointDeviceId"] = lightDevice.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onItemClickListener = { lightDevice: LightDevice ->
            DoorDetailActivity.launch(requireActivity(), lightDevice)
        }
    }

    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val sort = HashMap<String, Any>()
        // Page number joined with the fixed size of 10, e.g. "2-10" for page 2, matching pageSize
        // below.
        sort["page"] = "$pageNum-10"
        hashMap["systemCode"] = "ACS"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        // Optional filters are left out entirely when blank.
        if (!queryScope.isNullOrBlank()) hashMap["queryScope"] = queryScope.orEmpty()
        if (!areaId.isNullOrBlank()) hashMap["areaId"] = areaId.orEmpty()
        val requestData = RequestData(hashMap, sort)
        mPresenter.getAllDoor(requestData)
    }

    override fun initPresenterAndView() {
        mPresenter = OpenDoorPresenter()
        mPresenter.attachView(this)
    }

    override fun showEmpty() {
        // Resetting pageNum and pages to 0 makes the next load-more find 0 < 0 false and stop.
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
        if (any is String) {
            // A String result means the collect request succeeded
            LiveEventBus.get<Int>("BUS_DOOR_MINE_COLLECT").post(1)
            // Flips every row with the same pointDeviceId, but only the row found by indexOf is
            // redrawn.
            adapter.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId)
                    it.isCollect = !it.isCollect
            }
            val index = adapter.data?.indexOf(currentDevice)
            if (index != null && index != -1) adapter.notifyItemChanged(index)
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()

            // Any non-String result is treated as a device page; a null list throws.
            val myhomePageObject = any as MyhomePageObject<LightDevice>
            pageNum = myhomePageObject.pageNum
            pageSize = myhomePageObject.pageSize
            total = myhomePageObject.total
            pages = myhomePageObject.pages
            if (isLoadMore) {
                // Appends only when a list already exists; with null data, the page is dropped.
                adapter.data?.addAll(myhomePageObject.list!!)
            } else {
                adapter.data = myhomePageObject.list!!.toMutableList()
            }
            adapter.notifyDataSetChanged()
        }
    }
}
