/*
 * Shows a two-column grid of collected video devices for one area, with a pull-to-refresh layout.
 * Each refresh asks the presenter for the collected list of the area held in nodeid, and the
 * presenter answers through the status-view callbacks. A list result fills the adapter. A String
 * result starts another refresh. A "VIDEOCOLLECT" event replaces nodeid and reloads, so after such
 * an event the argument no longer decides which area is loaded.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.VideoRoomAdapter
import com.quanebex.entrancelib.mvp.presenter.VideoRoomPresenter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_fragment_video_mine.*

class VideoMineFragment() :
    BaseMvpFragment<VideoRoomPresenter>(),
    BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaid: String) : this() {
        arguments = Bundle().apply { putString("areaid", areaid) }
    }
    // Throws if no arguments bundle was set or it holds no "areaid".
    private val areaid get() = requireArguments().getString("areaid")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_video_mine, container, false)
    }

    // initView runs first so that nodeid is copied from the argument before any request reads it.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    // Area sent with each list request; it starts empty, is seeded from the argument in initView
    // and is replaced by every "VIDEOCOLLECT" event.
    private var nodeid: String = ""

    private fun initListener() {
        // Each pull-down requests the whole list again; the page number passed is not put into the
        // request.
        mSmartRefresh.setOnRefreshListener { accessWeb(1) }

        // Sends the opposite of the card's current state: isCollect true gives status 0, false
        // gives 1. The shared map is cleared first so no key from an earlier click is carried
        // over, and a null pointDeviceId throws.
        adapter.collectClickListener = { item: LightDevice, int: Int ->
            data.clear()
            data["systemCode"] = "VSCS"
            data["status"] = if (!item.isCollect) 1 else 0
            data["pointDeviceId"] = item.pointDeviceId!!
            mPresenter?.collect(data)

        }
        //通知设备更新
        LiveEventBus.get("VIDEOCOLLECT", String::class.java).observe(this) {
            nodeid = it
            mSmartRefresh.autoRefresh()
        }

    }

    // data is reused by collect clicks and hashMap by list requests; each use clears its map
    // first.
    private val data = HashMap<String, Any>()
    private val hashMap = HashMap<String, Any>()
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        hashMap["systemCode"] = "VSCS"
        hashMap["areaId"] = nodeid
        val data = RequestData(hashMap)
        mPresenter?.getCollectVideo(data)
    }

    val adapter = VideoRoomAdapter()
    private fun initView() {
        nodeid = areaid
        mSmartRefresh.setEnableLoadMore(false)
        mSmartRefresh.autoRefresh()
        val manager = GridLayoutManager(context, 2)
        // A change duration of 0 makes item-change animations end at once when the adapter is
        // notified.
        mRecyclerLight.itemAnimator?.changeDuration = 0L
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager
        // With items, each cell takes 1 of the 2 spans; with a null or empty list every position
        // spans the full width of 2.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.data?.isNotEmpty() == true) 1 else 2
            }
        }
    }

    override fun initPresenterAndView() {
        this.mPresenter = VideoRoomPresenter()
        this.mPresenter?.attachView(this)
    }

    // Empties the adapter instead of showing the status frame's empty view. Both finish calls end
    // whichever indicator, refresh or load-more, is running.
    override fun showEmpty() {
        adapter.data = null
        adapter.notifyDataSetChanged()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    // A String reply comes from a collect request and triggers a reload so the new collect state
    // appears. Any other reply must be a non-empty list of LightCollect, and only its first
    // element's dtoList is shown.
    override fun onSuccess(any: Any) {
        if (any is String) {
            mSmartRefresh.autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            val data1: MutableList<LightCollect> = any as MutableList<LightCollect>
            adapter.data = data1[0].dtoList
            adapter.notifyDataSetChanged()
        }

    }
}
