/*
 * Shows a two-column grid of air-conditioning devices for one area node, loaded ten per page
 * through OpenDoorPresenter, with results coming back through the BaseStatusView callbacks.
 * Pull-to-refresh asks for page 1 and load-more asks for the page after pageNum. onSuccess tells
 * results apart by type: a String updates the collect flag, an Int updates the run status, and
 * anything else is a page of devices. When type is "1", the grid is a multi-select list: each
 * choice is copied into HVACDeviceSelectActivity and counted in mTvSelectSize. onResume and two
 * event-bus channels each start a refresh.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.havc.HVACDeviceSelectActivity
import com.quanebex.entrancelib.mvp.adapter.HVACAdapter
import com.quanebex.entrancelib.mvp.presenter.OpenDoorPresenter
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_controller_light.*

/**
 * 空调的fragment
 */
class HVACFragment() :
    BaseMvpFragment<OpenDoorPresenter>(), BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(node: Node?, type: String) : this() {
        // node may be null. Then areaId stays null and list requests go out without areaIds.
        arguments = Bundle().apply { putParcelable("node", node); putString("type", type) }
    }
    // Both getters read the arguments on every access. requireArguments throws if the fragment was
    // built with the no-argument constructor and nothing set arguments.
    private val node get() = requireArguments().getParcelable<Node>("node")
    // A missing "type" argument throws here.
    val type get() = requireArguments().getString("type")!!
    val adapter = HVACAdapter()
    // The same instance is kept so that onDestroyView can remove exactly the observer that was
    // registered.
    private var observer: Observer<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_controller_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }


    /**
     * 当前分页，如果加载更多就有+1
     */
    private var pageNum: Int = 0

    override fun initPresenterAndView() {
        mPresenter = OpenDoorPresenter()
        mPresenter.attachView(this)
    }

    // onSuccess reads this flag to decide whether a page of devices is appended to the list or
    // replaces it.
    private var isLoadMore = false

    private var areaId: String? = null  //请求列表的接口id
    private var address: String? = null
    private var areaParentId: String? = null
    private var queryScope: String? = null  //查询值，可空
    private var pageSize = 0
    private var total = 0
    // pages is copied from each page result. Load-more fetches pageNum + 1 only while pageNum <
    // pages.
    private var pages = 0
    // Holds the device of the last collect or control action, so onSuccess can find its row again
    // by pointDeviceId.
    private var currentDevice: LightDevice? = null


    private fun initView() {
        areaId = node?.id
        adapter.hint = "当前还没有空调哦~"
        adapter.type = type
        val manager = GridLayoutManager(context, 2)
        mRecyclerLight.itemAnimator = CustomItemAnimator()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // An empty or null list makes every position span both columns, so the adapter's
                // empty display fills the width. Otherwise each device takes one cell, two per
                // row.
                return if (adapter.data.isNullOrEmpty()) 2 else 1
            }
        }
        LiveEventBus.get("BUS_HVAC_CLEAR_FILTER", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(t: String?) {
                    // Only events for this node's id or its parent id pass this check. With no
                    // node and a non-null payload, the event is ignored.
                    if (node?.id != t && node?.pid != t) {
                        return
                    }
                    // autoRefresh plays the refresh animation and calls onRefresh below, which
                    // reloads page 1.
                    mSmartRefresh.autoRefresh()
                }
            })
        //监听HVAC控制事件，刷新列表状态
        observer = object : Observer<String> {
            override fun onChanged(t: String?) {
                mSmartRefresh.autoRefresh()
            }
        }
        // Control events must refresh the list even while this fragment is not in front, so this
        // observer is not tied to the lifecycle. It has to be removed by hand when the view is destroyed.
        LiveEventBus.get("BUS_HVAC_CONTROL", String::class.java).observeForever(observer!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this removal the bus would keep the observer, and with it this fragment, after
        // its view is destroyed.
        observer?.let {
            LiveEventBus.get("BUS_HVAC_CONTROL", String::class.java)
                .removeObserver(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // The list reloads every time the fragment comes back to the front, so it shows changes
        // made elsewhere.
        mSmartRefresh.autoRefresh()
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example, with pageNum 2 and pages 3 this requests page 3. With pageNum 3 and
                // pages 3 it shows the toast and turns load-more off.
                if (pageNum < pages) {  //加载更多的时候查询下一个分页数据
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more is switched back on here because reaching the last page turns it off.
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }
        })
        // Reuses the shared data map. status is 1 to collect a device that is not yet collected
        // and 0 to uncollect it. The String branch of onSuccess then flips isCollect on the row
        // matching currentDevice.
        adapter.onCollectListener = {
            currentDevice = it
            data.clear()
            data["systemCode"] = "ACMS"
            data["status"] = if (!it.isCollect) 1 else 0
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
        // Selection only takes effect when type is "1". Every list entry with the same
        // pointDeviceId gets the new state.
        adapter.onSelectListener = { item, select, position ->
            if (type == "1") {
                adapter.data?.let { list ->
                    for (l in list) {
                        if (item.pointDeviceId == l.pointDeviceId) {
                            l.isArraySelect = select
                        }
                    }
                }
                adapter.notifyItemChanged(position)
                // The choice is copied to the host only when it is HVACDeviceSelectActivity and a
                // node was given.
                if (requireActivity() is HVACDeviceSelectActivity && node != null) {
                    (requireActivity() as HVACDeviceSelectActivity).setSelectData(
                        item,
                        select
                    )
                }
                setSelectSize()
            }

        }
        adapter.onItemClick = { item, position ->
            currentDevice = item
            accessWebPlat(item)
        }
        mCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // setSelectSize sets isChecked from code, which also fires this listener. Without
                // the isPressed guard, selecting the last item would select or clear the whole
                // list again.
                if (!mCheckBox.isPressed) {
                    return
                }
                adapter.data?.let { list ->
                    for (l in list) {
                        l.isArraySelect = isChecked
                        if (requireActivity() is HVACDeviceSelectActivity && node != null) {
                            (requireActivity() as HVACDeviceSelectActivity).setSelectData(
                                l,
                                isChecked
                            )
                        }
                    }

                }
                adapter.notifyDataSetChanged()
                setSelectSize()
            }
        })
    }

    private fun accessWebPlat(hvac: LightDevice) {
        var currentRunStatus: String? = hvac.currentRunStatus
        // Toggle rule: a null, empty or "0" status becomes "1", and any other value becomes "0".
        // For example, "1" becomes "0".
        if (currentRunStatus.isNullOrEmpty() or currentRunStatus.equals("0")) {
            currentRunStatus = "1"
        } else {
            currentRunStatus = "0"
        }

        val map = HashMap<String, Any?>()
        map["code"] = "4"
        map["systemCodes"] = "ACMS"
        val positionId = hvac.positionId
        if (positionId != null) {
            map["positionId"] = positionId
        }
        val id = node?.id
        if (!id.isNullOrEmpty())
            map["areaId"] = id

        map["statusValue"] = currentRunStatus
        // statusValue is never null, and positionId and areaId are only added when present, so
        // every value fits the cast to Map<String, Any>.
        mPresenter.controlHVAC(RequestData(map as Map<String, Any>))
    }

    //查询数据
    private val hashMap = HashMap<String, Any>()
    // Scratch map for collect requests. It is cleared and refilled on each tap.
    private val data = HashMap<String, Any>()

    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val page = HashMap<String, Any>()
        // The page key has the form "<page>-10". For example, page 2 gives "2-10", which matches
        // pageSize.
        page["page"] = pageNum.toString() + "-" + 10
        hashMap["systemCode"] = "ACMS"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        if (!queryScope.isNullOrBlank()) {
            hashMap["queryScope"] = queryScope!!
        }
        if (!areaId.isNullOrBlank()) {
            hashMap["areaIds"] = areaId!!
        }
        mPresenter.getHVACList(RequestData(hashMap, page))
    }

    override fun showEmpty() {
        // Setting pages to 0 sends the next load-more into its "no more" branch. Clearing the data
        // lets the span lookup give the empty display full width.
        pageNum = 0
        pages = 0
        adapter.data = null
        adapter.notifyDataSetChanged()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun showNetWorkError() {
        // The adapter keeps its old rows. Only the status frame changes.
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        // index ends at the last matching position. With no match it stays 0.
        var index = 0
        if (any is String) {
            adapter.data?.let {
                for (i in 0..it.size - 1) {
                    if (it[i].pointDeviceId == currentDevice?.pointDeviceId) {
                        it[i].isCollect = !it[i].isCollect
                        index = i
                    }
                }
            }
            if (index != -1 && index < adapter.data!!.size) {
                adapter.notifyItemChanged(index)
            }
        } else if (any is Int) {
            adapter.data?.let {
                for (i in 0..it.size - 1) {
                    if (it[i].pointDeviceId == currentDevice?.pointDeviceId) {
                        // Uses the same toggle rule as accessWebPlat, so the row shows the status
                        // that was sent.
                        it[i].currentRunStatus =
                            if (it[i].currentRunStatus.isNullOrEmpty() or it[i].currentRunStatus
                                    .equals("0")
                            ) {
                                "1"
                            } else {
                                "0"
                            }
                        index = i
                    }
                }
            }
            if (index != -1 && index < adapter.data!!.size) {
                adapter.notifyItemChanged(index)
            }
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            val pageObject = any as MyhomePageObject<LightDevice>
            pageNum = pageObject.pageNum
            pageSize = pageObject.pageSize
            total = pageObject.total
            pages = pageObject.pages
            // A load-more result is appended to the rows already shown. A refresh result replaces
            // them.
            if (isLoadMore) {
                adapter.data?.addAll(pageObject.list!!)
            } else {
                // toMutableList gives the adapter its own mutable list, so a later addAll can grow
                // it.
                adapter.data = pageObject.list!!.toMutableList()
            }
            // After each page, devices already chosen in the host activity are marked again by
            // pointDeviceId, so earlier choices stay ticked across refreshes and new pages.
            if (requireActivity() is HVACDeviceSelectActivity) {
                val selectList = (requireActivity() as HVACDeviceSelectActivity).selectDevice
                if (selectList != null) {
                    for (l in selectList) {
                        adapter.data?.let { list ->
                            for (hvac in list) {
                                if (l.pointDeviceId == hvac.pointDeviceId) {
                                    hvac.isArraySelect = true
                                }
                            }
                        }
                    }
                }
                setSelectSize()
            }

            adapter.notifyDataSetChanged()
            // For example, pageNum 3 of 3 ends paging. In type "1" the select bar then appears, so
            // it only shows once every page is in the adapter.
            if (pageNum == pages) { //最后一页的数据了，就不能加载更多了
                mSmartRefresh.setEnableLoadMore(false)
                if (type == "1") {
                    mConstraintSelect.visibility = View.VISIBLE
                } else {
                    mConstraintSelect.visibility = View.GONE
                }

            }
        }
    }

    private fun setSelectSize() {
        // Counts the ticked devices, for example 4 items with 3 ticked gives "3". A null list
        // shows "0".
        mTvSelectSize.text = adapter.data?.filter { it.isArraySelect }?.size?.toString() ?: "0"
        // The box is checked only when no device is left unticked. An empty list counts as
        // checked, and a null list compares null with 0 and stays unchecked.
        mCheckBox.isChecked = adapter.data?.filter {
            !it.isArraySelect
        }?.size == 0
    }

}
