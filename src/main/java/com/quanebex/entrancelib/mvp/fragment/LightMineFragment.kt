/*
 * Shows a paged two-column grid of light devices for one tab, chosen by the position argument: tab
 * 0 asks for collected lights and other tabs for all lights. Pull-to-refresh and load-more call
 * accessWeb, which builds the request from the page number and the current area filter and passes
 * it to LightFragmentPresenter. The presenter answers through the LightView callbacks, and
 * onSuccess either replaces or appends the list depending on isLoadMore. Collect and switch
 * actions from the adapter also go through the presenter, and on success the tab posts its
 * position on LiveEventBus so other tab instances reload page one.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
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

class LightMineFragment() :
    BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }
    // Read from the arguments on every access, so requireArguments throws if the fragment was
    // built with the no-argument constructor and never given a "position".
    private val position get() = requireArguments().getInt("position")
    // Paging state copied from the last PageObject in onSuccess; within this class pageSize and
    // total are only stored, while pageNum and pages drive load-more.
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    private var currentDevice: LightDevice? = null
    private var isLoadMore = false
    private val adapter = LightMineAdapter()
    // Reused body of the collect request, cleared before each use.
    private val data = HashMap<String, Any>()
    private var areaId: String? = null
    private var areaParentId: String? = null
    private var address: String? = null
    private var queryScope: String? = null
    // Reused body of the list request, cleared and refilled by accessWeb so no filter from an
    // earlier call remains.
    private val hashMap = HashMap<String, Any>()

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
        val manager = GridLayoutManager(context, 2)
        // Zero durations and no change animations, so notifyItemChanged after a collect or switch
        // redraws the card in place without a crossfade.
        mRecyclerLight.itemAnimator?.changeDuration = 0L
        mRecyclerLight.itemAnimator?.addDuration = 0L
        mRecyclerLight.itemAnimator?.removeDuration = 0L
        mRecyclerLight.itemAnimator?.moveDuration = 0L
        (mRecyclerLight.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With an empty list each item spans both columns, so it takes the full grid
                // width; otherwise cards sit two per row.
                return if (adapter.data.isNullOrEmpty()) {
                    2
                } else {
                    1
                }
            }

        }
        mSmartRefresh.autoRefresh()
        LiveEventBus.get("BUS_LIGHT_MINE", Area::class.java).observe(this, {
            // A null area means "no filter" for every tab; a non-null area only applies to the tab
            // whose index matches.
            if (it != null && it.index != position) return@observe
            address = null
            areaId = null
            areaParentId = null
            queryScope = null
            if (it != null) {
                // Only the child nodes the user selected form the filter; with none selected the
                // whole area is queried with scope "3".
                val node = it.nodes?.filter { f -> f.isSelect }
                if (node.isNullOrEmpty()) {
                    address = null
                    areaId = it.id
                    queryScope = "3"
                    areaParentId = it.id
                } else {
                    // Null addresses and ids become empty strings, so two selected nodes with ids
                    // "a" and null give areaId "a,".
                    val name = node.map { m -> m.address }.joinToString(",") { "${it ?: ""}" }
                    val id = node.map { m -> m.id }.joinToString(",") { "${it ?: ""}" }
                    address = name
                    areaId = id
                    areaParentId = it.id
                    // A single selected node without an id stands for the whole area, so it falls
                    // back to the area's own id with scope "3".
                    if (node.size == 1 && node[0].id == null) {
                        areaId = it.id
                        queryScope = "3"
                    } else {
                        queryScope = "1"
                    }
                }
                // The area event is shared by all tabs; only the tab whose index matches keeps the
                // filter and reloads, and the other tabs return earlier with their own filter kept.
                if (it.index == position) {
                    mSmartRefresh.autoRefresh()
                } else {
                    address = null
                    areaId = null
                    areaParentId = null
                    queryScope = null
                }
            } else {
                mSmartRefresh.autoRefresh()
            }

        })
        LiveEventBus.get("BUS_LIGHT_MINE_COLLECT", Int::class.java).observe(this, {
            // Reloads page one only when another tab posted, for example after a collect there
            // changed what this tab should show.
            if (it == null || it != position) {
                isLoadMore = false
                accessWeb(1)
            }
        })
        LiveEventBus.get("BUS_LIGHT_CLEAR_FILTER", Int::class.java).observe(this, {
            LogUtils.e(it)
            if (it != null && position == it) {
                this.address = null
                areaId = null
                areaParentId = null
                queryScope = null
                mSmartRefresh.autoRefresh()
            }
        })

        // Same reload rule as the collect event, posted by controlSuccess after a switch change.
        LiveEventBus.get("BUS_LIGHT_MINE_CONTROL", Int::class.java).observe(this, {
            LogUtils.e(it, position)
            if (it == null || it != position) {
                isLoadMore = false
                accessWeb(1)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when nothing is shown, so returning to a filled tab keeps its loaded pages.
        if (adapter.data.isNullOrEmpty()) mSmartRefresh.autoRefresh()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // After page 2 of 3 this asks for page 3; once pageNum equals pages, load-more is
                // switched off until the next refresh turns it back on.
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
                // The flag tells onSuccess to replace the list instead of appending to it.
                isLoadMore = false
            }

        })
        // Status 0 uncollects an already collected device and 1 collects it; currentDevice is kept
        // so onSuccess can find the card to update.
        adapter.onCollectListener = {
            data.clear()
            currentDevice = it
            data["systemCode"] = "ILS"
            data["status"] = if (it.isCollect) 0 else 1
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onCheckedChangeListener = { params, position, isChecked ->
            mPresenter.commonLightISRT(params, position, isChecked)
        }
    }

    /**
     * 网络请求
     */
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val hashMapPage = HashMap<String, Any>()
        // The page key combines page number and fixed size, e.g. page 2 gives "2-10", matching
        // pageSize 10 below.
        hashMapPage["page"] = "$pageNum-10"
        hashMap["systemCode"] = "ILS"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        // Filter keys are sent only when set, so a cleared filter requests the whole list.
        if (!areaId.isNullOrBlank()) hashMap["areaId"] = areaId!!
        if (!queryScope.isNullOrBlank()) hashMap["queryScope"] = queryScope!!
        val requestParam = RequestData(hashMap, hashMapPage)
        if (position == 0) {
            mPresenter.getCollectLight(requestParam)
        } else {
            mPresenter.getAllLight(requestParam)
        }
    }

    // mPresenter must be attached here before any listener or bus observer calls accessWeb or the
    // adapter callbacks.
    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // Posting this tab's position makes every other tab reload, while this tab only marks and
    // redraws the changed card.
    override fun controlSuccess(index: Int, isChecked: Boolean) {
        LiveEventBus.get<Int>("BUS_LIGHT_MINE_CONTROL").post(position)
        LogUtils.e(isChecked, adapter.data!![index].isSelect, index)
        adapter.data?.let {
            it[index].isChange = true
            it[index].isSelect = isChecked
        }
        adapter.notifyItemChanged(index)
        toast("下发成功")
    }

    // Only logs; the card is neither updated nor redrawn.
    override fun controlFailure(position: Int, isChecked: Boolean) {
        LogUtils.e(position, isChecked)
    }

    // The collected tab clears its list so the adapter shows its own empty state, while other tabs
    // switch the status frame. Resetting pageNum and pages to 0 makes load-more stop, since 0 < 0
    // fails.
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
        // A String result answers a collect request; any other result is a page of devices.
        if (any is String) {
            LiveEventBus.get<Int>("BUS_LIGHT_MINE_COLLECT").post(position)
            // Every card sharing the device's pointDeviceId flips its collect flag, then the index
            // lookup uses the remembered device.
            adapter.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            val currentIndex = adapter.data?.indexOfFirst { it == currentDevice }
            if (currentIndex == null || currentIndex == -1) return
            // On the collected tab an uncollected device leaves the list, and an emptied list
            // triggers a refresh after a 500 ms delay.
            if (position == 0) {
                if (currentIndex > adapter.data!!.size) return
                (adapter.data as MutableList<LightDevice>?)?.removeAt(currentIndex)
                adapter.notifyItemRemoved(currentIndex)
                if (adapter.data.isNullOrEmpty()) {
                    mSmartRefresh.autoRefresh(500)
                }
            } else {
                if (currentIndex > adapter.data!!.size) return
                adapter.notifyItemChanged(currentIndex)


            }
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            any as PageObject<LightDevice>
            pageNum = any.pageNum
            pageSize = any.pageSize
            total = any.total
            pages = any.pages
            if (isLoadMore) {
                // Appending keeps earlier pages; if the adapter list is null the result stays null
                // and the new page is not shown.
                adapter.data = adapter.data?.plus(any.list!!)
            } else {
                adapter.data = any.list!!
            }
            adapter.notifyDataSetChanged()
        }


    }
}
