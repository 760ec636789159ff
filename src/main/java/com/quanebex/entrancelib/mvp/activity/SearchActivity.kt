package com.quanebex.entrancelib.mvp.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup

import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.KeyboardUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.widget.FlowLayout
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.video.VideoPlayActivity
import com.quanebex.entrancelib.mvp.adapter.HVACAdapter
import com.quanebex.entrancelib.mvp.adapter.LightMineAdapter
import com.quanebex.entrancelib.mvp.adapter.OpenDoorAdapter
import com.quanebex.entrancelib.mvp.adapter.SocketAdapter
import com.quanebex.entrancelib.mvp.adapter.VideoRoomAdapter
import com.quanebex.entrancelib.mvp.presenter.SearchPresenter
import com.quanebex.entrancelib.mvp.view.SearchActivityView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_activity_search.*
import org.jetbrains.anko.toast

class SearchActivity : BaseMVPActivity<SearchPresenter>(), SearchActivityView {
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    private var type = 0//1-灯光,2-门禁，3,视频,4-空调,5-插座
    private var currentDevice: LightDevice? = null

    private var isLoadMore = false

    private var lightAdapter: LightMineAdapter? = null
    private var videoAdapter: VideoRoomAdapter? = null
    private var doorAdapter: OpenDoorAdapter? = null
    private var hvacAdapter: HVACAdapter? = null
    private var socketAdapter: SocketAdapter? = null

    private val text: MutableSet<String> = linkedSetOf()

    private var currentFlow = -1

    private val hashMap: HashMap<String, Any> = hashMapOf()

    companion object {
        const val LIGHT_TYPE = 1
        const val DOOR_TYPE = 2
        const val VIDEO_TYPE = 3
        const val HVAC_TYPE = 4
        const val SOCKET_TYPE = 5
        fun launch(context: Context, type: Int) {
            context.startActivity(
                Intent(context, SearchActivity::class.java).putExtra(
                    "type",
                    type
                )
            )
        }
    }

    override fun initView() {
        // The current type, 0, is the fallback, and it matches no branch below. No adapter or
        // history is set up in that case.
        type = intent.getIntExtra("type", type)
        val mGridLayoutManager = GridLayoutManager(mContext, 2)
        mRecyclerSearch.layoutManager = mGridLayoutManager
        mStatusFrame.showEmpty()
        when (type) {
            LIGHT_TYPE -> {
                lightAdapter = LightMineAdapter().apply { hint = "当前还没有照明哦~" }
                mRecyclerSearch.adapter = lightAdapter
                mGridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // With no data, the single hint item spans both columns. Real items take
                        // one column each, giving two per row.
                        return if (lightAdapter?.data.isNullOrEmpty()) 2 else 1
                    }
                }
                text.addAll(
                    SPStaticUtils.getStringSet("search_history_light")
                )
            }
            DOOR_TYPE -> {
                doorAdapter = OpenDoorAdapter().apply { hint = "当前还没有门禁哦~" }
                mRecyclerSearch.adapter = doorAdapter
                mGridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (doorAdapter?.data.isNullOrEmpty()) 2 else 1
                    }
                }
                text.addAll(
                    SPStaticUtils.getStringSet("search_history_door")
                )
            }

            VIDEO_TYPE -> {
                videoAdapter = VideoRoomAdapter().apply { hint = "当前还没有监控哦~" }
                mRecyclerSearch.adapter = videoAdapter
                mGridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (videoAdapter?.data.isNullOrEmpty()) 2 else 1
                    }
                }
                text.addAll(
                    SPStaticUtils.getStringSet("search_history_video")
                )
            }
            HVAC_TYPE -> {
                hvacAdapter = HVACAdapter().apply { hint = "当前还没有空调哦~" }
                mRecyclerSearch.adapter = hvacAdapter
                mGridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (hvacAdapter?.data.isNullOrEmpty()) 2 else 1
                    }
                }
                // The HVAC history key is spelled "havc". operationSearchHistory writes under the
                // same spelling, so both must change together.
                text.addAll(
                    SPStaticUtils.getStringSet("search_history_havc")
                )
            }
            SOCKET_TYPE -> {
                socketAdapter = SocketAdapter().apply { hint = "当前还没有插座哦~" }
                mRecyclerSearch.adapter = socketAdapter
                mGridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (socketAdapter?.data.isNullOrEmpty()) 2 else 1
                    }
                }
                text.addAll(
                    SPStaticUtils.getStringSet("search_history_socket")
                )
            }
        }
        //添加流式布局
        initFlow()
    }

    private fun initFlow() {
        val lp = FrameLayout.LayoutParams(-2, -2)
        lp.setMargins(16, 6, 6, 26)
        // The tag stores the history index. The click handler reads it back to find the same entry
        // in the ordered set, so the set must not change between building the chips and clicking
        // one.
        for (i in text.indices) {
            val tv = TextView(this)
            tv.tag = i
            tv.text = text.elementAt(i)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            tv.setTextColor(Color.parseColor("#939393"))
            tv.setOnClickListener {
                KeyboardUtils.hideSoftInput(mContext)
                // Every chip is reset to the unchecked style and then only the tapped one is
                // highlighted, so exactly one chip looks selected.
                currentFlow = it.tag as Int
                for (list in mFlowLayout.getmAllChildViews()) {
                    for (view in list) {
                        if (view == it) {
                            view.background =
                                ResourceUtils.getDrawable(R.drawable.entrance_flow_item_checked)
                            (view as TextView).setTextColor(ResourceUtils.getColor(R.color.white))
                        } else {
                            view.background = ResourceUtils.getDrawable(R.drawable.entrance_flow_item)
                            (view as TextView).setTextColor(Color.parseColor("#939393"))
                        }
                    }
                }
                mFlowLayout.visibility = View.GONE
                mTvHistory.visibility = View.GONE
                mFLDel.visibility = View.GONE
                // The chip text is set before autoRefresh so that accessWeb reads the chosen
                // keyword from the field.
                mEtSearch.setText(text.elementAt(currentFlow))
                mSmartRefresh.autoRefresh()
            }
            tv.setBackgroundResource(R.drawable.entrance_flow_item)
            mFlowLayout.addView(tv, lp)
        }
    }

    private fun operationSearchHistory() {
        when (type) {
            LIGHT_TYPE -> SPStaticUtils.put("search_history_light", text)
            DOOR_TYPE -> SPStaticUtils.put("search_history_door", text)
            VIDEO_TYPE -> SPStaticUtils.put("search_history_video", text)
            HVAC_TYPE -> SPStaticUtils.put("search_history_havc", text)
            SOCKET_TYPE -> SPStaticUtils.put("search_history_socket", text)
        }
    }

    override fun initListener() {
        mTvCancel.clickWithTrigger {
            finish()
        }
        // The in-memory history is cleared first. The empty set is then saved under the key for
        // this type, and the chips are rebuilt, which leaves none.
        mFLDel.clickWithTrigger {
            text.clear()
            operationSearchHistory()
            mFlowLayout.removeAllViews()
            initFlow()
        }
        mEtSearch.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                mFlowLayout.visibility = View.GONE
                mTvHistory.visibility = View.GONE
                mFLDel.visibility = View.GONE
                mSmartRefresh.autoRefresh()
                if (!mEtSearch.text.isBlank()) text.add(mEtSearch.text.toString())
                operationSearchHistory()
            }
            // Returning false lets the editor keep its default handling of the action.
            return@setOnEditorActionListener false
        }
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                accessWeb(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pages comes from the last response. Once pageNum reaches it, no request is sent
                // and the load-more spinner is stopped by hand.
                if (pageNum < pages) {
                    isLoadMore = true
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                }
            }
        })
        // Listeners are attached only to the adapter that initView created for this type. The
        // others are still null, so their calls are skipped.
        lightAdapter?.onCollectListener = {
            hashMap.clear()
            currentDevice = it
            hashMap["systemCode"] = "ILS"
            hashMap["pointDeviceId"] = it.pointDeviceId!!
            // The status sent is the opposite of the current collect flag: 1 collects and 0
            // uncollects. The local flag is flipped only after onSuccess.
            hashMap["status"] = if (!it.isCollect) 1 else 0
            mPresenter.collect(hashMap)
        }
        lightAdapter?.onCheckedChangeListener = { light, deviceType, isOn ->
            mPresenter.commonISRT(light, deviceType, isOn)
        }

        videoAdapter?.collectClickListener = { device, _ ->
            currentDevice = device
            hashMap.clear()
            hashMap["systemCode"] = "VSCS"
            hashMap["status"] = if (!device.isCollect) 1 else 0
            hashMap["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
        videoAdapter?.onItemClickListener = { device, _ ->
            VideoPlayActivity.launch(mContext!!, device)
        }

        doorAdapter?.onCollectListener = {
            currentDevice = it
            hashMap.clear()
            hashMap["systemCode"] = "ACS"
            hashMap["status"] = if (!it.isCollect) 1 else 0
            hashMap["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
        hvacAdapter?.onCollectListener = {
            currentDevice = it
            hashMap.clear()
            hashMap["systemCode"] = "ACMS"
            hashMap["status"] = if (!it.isCollect) 1 else 0
            hashMap["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
        socketAdapter?.onCollectListener = {
            currentDevice = it
            hashMap.clear()
            hashMap["systemCode"] = "SOCKET"
            hashMap["status"] = if (!it.isCollect) 1 else 0
            hashMap["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(hashMap)
        }

        hvacAdapter?.onItemClick = { device, _ ->
            currentDevice = device
            accessWebPlat(device)
        }


    }

    /**
     * 控制空调
     */
    private fun accessWebPlat(hvac: LightDevice) {
        // A missing or "0" run status is treated as off, so "1" is sent to turn the unit on. Any
        // other status sends "0".
        var type = "0"
        if (hvac.currentRunStatus.isNullOrEmpty() || hvac.currentRunStatus == "0") {
            type = "1"
        }
        val controlMap: HashMap<String, Any> = hashMapOf()
        controlMap["code"] = "4"
        controlMap["systemCodes"] = "ACMS"
        // positionId is added only when present. Without it the request carries no target
        // position.
        hvac.positionId?.let { controlMap["positionId"] = it }
        controlMap["statusValue"] = type
        val request = RequestData(controlMap)
        mPresenter.controlHVAC(request)
    }

    private fun accessWeb(pageNum: Int) {
        val key = mEtSearch.text.toString()
        // The shared map is cleared because collect requests reuse it with other keys.
        hashMap.clear()
        val paginationVo = HashMap<String, Any>()
        // The page descriptor combines page number and size, for example page 3 gives "3-10". It
        // must agree with the fixed pageSize of 10 below.
        paginationVo["page"] = "$pageNum-10"
        hashMap["pointPositionName"] = key
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        when (type) {
            LIGHT_TYPE -> {
                hashMap["systemCode"] = "ILS"
                val body = RequestData(hashMap, paginationVo)
                mPresenter.getAllLight(body)
            }
            DOOR_TYPE -> {
                hashMap["systemCode"] = "ACS"
                val body = RequestData(hashMap, paginationVo)
                mPresenter.getAllDoor(body)
            }
            VIDEO_TYPE -> {
                hashMap["systemCode"] = "VSCS"
                val body = RequestData(hashMap, paginationVo)
                mPresenter.getAllVideo(body)
            }
            HVAC_TYPE -> {
                hashMap["systemCode"] = "ACMS"
                val body = RequestData(hashMap, paginationVo)
                mPresenter.getHVACList(body)
            }
            SOCKET_TYPE -> {
                hashMap["systemCode"] = "SOCKET"
                val body = RequestData(hashMap, paginationVo)
                mPresenter.getSocketList(body)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A type of -1 at position 0 is treated as the adapter's hint row. Returning to the screen
        // reloads only when that hint is not what is showing.
        if (mRecyclerSearch.adapter?.getItemViewType(0) != -1) {
            mSmartRefresh.autoRefresh()
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_search
    }

    override fun initPresenterAndView() {
        mPresenter = SearchPresenter()
        mPresenter.attachView(this)
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartRefresh.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        // This assumes the failed control came from the light list. position indexes lightAdapter
        // data and reverts the switch to its prior state.
        lightAdapter?.data!![position].isSelect = !isChecked
        lightAdapter?.notifyItemChanged(position)
    }

    override fun setHVACData(pageObject: MyhomePageObject<LightDevice>) {
        mStatusFrame.showContent()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
        pageNum = pageObject.pageNum
        pageSize = pageObject.pageSize
        total = pageObject.total
        pages = pageObject.pages
        // A refresh replaces the HVAC list and load-more appends to it. The page counters are
        // overwritten either way, so the next load-more continues from this page.
        if (isLoadMore) {
            hvacAdapter?.data!!.addAll(pageObject.list!!)
        } else {
            hvacAdapter?.data = pageObject.list.toMutableList()
        }
        hvacAdapter?.notifyDataSetChanged()
    }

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


    override fun onSuccess(any: Any) {
        // A String result is taken as a collect/uncollect reply. Every loaded row with the same
        // pointDeviceId as currentDevice has its collect flag flipped, and other screens are told
        // through notifyCollectMsg.
        if (any is String) {
            notifyCollectMsg()
            lightAdapter?.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            val indexOfLight = lightAdapter?.data?.indexOf(currentDevice)
            indexOfLight?.let { lightAdapter?.notifyItemChanged(it) }

            doorAdapter?.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            val indexOfDoor = doorAdapter?.data?.indexOf(currentDevice)
            indexOfDoor?.let { doorAdapter?.notifyItemChanged(it) }

            videoAdapter?.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            val indexOfVideo = videoAdapter?.data?.indexOf(currentDevice)
            indexOfVideo?.let { videoAdapter?.notifyItemChanged(it) }

            hvacAdapter?.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            val indexOfHvac = hvacAdapter?.data?.indexOf(currentDevice)
            indexOfHvac?.let { hvacAdapter?.notifyItemChanged(it) }

            // Unlike the blocks above, this one flips the entry found by indexOf(currentDevice),
            // so the socket list relies on equality with the stored device rather than on matching
            // pointDeviceId.
            val data = socketAdapter?.data
            val indexOf = data?.indexOf(currentDevice)
            if (data != null && indexOf != null && indexOf >= 0) {
                data[indexOf].isCollect = !data[indexOf].isCollect
                socketAdapter?.notifyItemChanged(indexOf)
            }

        } else if (any is Int) {
            // An Int result is taken as the HVAC control reply. The run status of currentDevice is
            // flipped with the same rule accessWebPlat used to pick the command, so the row shows
            // the state that was sent.
            val data = hvacAdapter?.data
            if (data != null && data.indexOf(currentDevice) >= 0) {
                val indexOf = data.indexOf(currentDevice)
                data[indexOf].currentRunStatus =
                    if (data[indexOf].currentRunStatus.isNullOrEmpty() || data[indexOf].currentRunStatus == "0") "1" else "0"
                hvacAdapter?.notifyItemChanged(indexOf)
            }
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            // Any payload that is neither a String nor an Int is treated as a page of devices.
            // Only the adapter for the current type is non-null, so the four safe calls below
            // touch one list at most. The HVAC list arrives through setHVACData instead.
            any as MyhomePageObject<LightDevice>
            pageNum = any.pageNum
            pageSize = any.pageSize
            total = any.total
            pages = any.pages
            if (isLoadMore) {
                doorAdapter?.let { it.data = (it.data.orEmpty() + any.list).toMutableList() }
                lightAdapter?.let { it.data = it.data.orEmpty() + any.list }
                videoAdapter?.data?.addAll(any.list)
                socketAdapter?.let { it.data = it.data.orEmpty() + any.list }
            } else {
                doorAdapter?.data = any.list.toMutableList()
                lightAdapter?.data = any.list
                videoAdapter?.data = any.list.toMutableList()
                socketAdapter?.data = any.list
            }
            doorAdapter?.notifyDataSetChanged()
            lightAdapter?.notifyDataSetChanged()
            videoAdapter?.notifyDataSetChanged()
            socketAdapter?.notifyDataSetChanged()
        }
    }

    // Socket collects post no event.
    private fun notifyCollectMsg() {
        when (type) {
            LIGHT_TYPE -> LiveEventBus.get<Int>("BUS_LIGHT_MINE_COLLECT").post(-1)
            DOOR_TYPE -> LiveEventBus.get<Int>("BUS_DOOR_MINE_COLLECT").post(-1)
            VIDEO_TYPE -> LiveEventBus.get<Int>("BUS_VIDEO_COLLECT").post(-1)
            HVAC_TYPE -> LiveEventBus.get<Int>("BUS_HVAC_COLLECT").post(-1)
        }
    }

}
