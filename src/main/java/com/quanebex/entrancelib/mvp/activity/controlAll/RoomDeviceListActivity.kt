/*
 * Shows the devices of one room in a two-column grid, loading them page by page through a
 * pull-to-refresh layout and sending collect, switch and item-tap actions to the presenter. A
 * refresh asks for page 1, and a load-more asks for the next page while pages remain. The
 * isLoadMore flag decides whether a returned page replaces the list or is appended to it.
 * onSuccess picks its branch from the result's type: a String ends a collect toggle, an Int ends a
 * switch command, and anything else is a page of devices.
 */
package com.quanebex.entrancelib.mvp.activity.controlAll

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.GridLayoutManager
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.RoomDeviceListAdapter
import com.quanebex.entrancelib.mvp.presenter.ControlAllPresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_activity_light_my_collect.*
import org.jetbrains.anko.toast

@Route(path = "/control/room")
class RoomDeviceListActivity : BaseMVPActivity<ControlAllPresenter>(), BaseStatusView {

    private val adapter = RoomDeviceListAdapter()
    /**
     * True after a load-more and false after a refresh; onSuccess reads it to choose between
     * appending and replacing.
     */
    private var isLoadMore = false
    /**
     * Copied from the last page response, along with the three fields below; load-more compares
     * pageNum against pages.
     */
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    /**
     * The device last collected or tapped; onSuccess uses it to find which row to update.
     */
    private var currentDevice: LightDevice? = null
    private val hashMap = hashMapOf<String, Any>()
    private val data = hashMapOf<String, Any>()
    private var node: Node? = null

    override fun initView() {
        node = intent.getParcelableExtra("data")
        if (node == null) finish()
        initTitleBar(mTitleBar, node?.text.toString())
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = GridLayoutManager(mContext, 2)
    }

    override fun onResume() {
        super.onResume()
        // autoRefresh fires onRefresh, so page 1 is reloaded each time the activity comes back to
        // the foreground.
        mSmartLight.autoRefresh()
    }

    /**
     * The hashMap field carries systemCode and, when present, areaId, while the local map shadows
     * it and carries the page parameter; for example, pageNum 3 gives "3-10".
     */
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val hashMap = hashMapOf<String, Any>()
        hashMap["page"] = "${pageNum}-10"
        this.hashMap["systemCode"] = "KJGL"
        if (!node?.id.isNullOrEmpty())
            this.hashMap["areaId"] = node?.id.orEmpty()
        mPresenter.getRoomDeviceList(RequestData(this.hashMap, hashMap))
    }

    override fun initListener() {
        mSmartLight.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // With pageNum 2 of 5 pages, page 3 is requested; at 5 of 5, load-more is turned
                // off until onRefresh turns it back on.
                if (this@RoomDeviceListActivity.pageNum < pages) {
                    accessWeb(this@RoomDeviceListActivity.pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartLight.finishLoadMore()
                    mSmartLight.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mSmartLight.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }
        })
        // status is 1 when the device is not yet collected and 0 when it is, so the request asks
        // for the opposite state; a null pointDeviceId throws here.
        adapter.onCollectListener = {
            currentDevice = it
            data.clear()
            data["systemCode"] = it.systemCode.orEmpty()
            data["status"] = if (!it.isCollect) 1 else 0
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onCheckedChangeListener = { deviceInfo, position, isChecked ->
            mPresenter.commonLightISRT(deviceInfo, position)
        }
        adapter.onItemClick = { lightDevice, position ->
            currentDevice = lightDevice
            mPresenter.accessWebPlat(lightDevice)
        }
    }

    override fun initLayout(): Int = R.layout.entrance_activity_light_my_collect

    override fun initPresenterAndView() {
        mPresenter = ControlAllPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Both the refresh and load-more indicators are stopped here so neither spinner keeps running
     * after an empty or failed load.
     */
    override fun showEmpty() {
        mStatusFrame.showEmpty()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        var index = 0
        when (any) {
            // collect state of the current device was toggled
            is String -> {
                // Every row whose pointDeviceId matches has its isCollect flipped, and index ends
                // at the last match; if nothing matches, index stays 0 and row 0 is refreshed.
                adapter.data?.let {
                    (0 until it.size).forEach { temp ->
                        if (it[temp].pointDeviceId == currentDevice?.pointDeviceId) {
                            it[temp].isCollect = !it[temp].isCollect
                            index = temp
                        }
                    }
                }
                if (index != -1 && index < adapter.data!!.size) {
                    adapter.notifyItemChanged(index)
                }
            }
            // switch command sent: a position, or a negative value for the current device
            is Int -> {
                // A non-negative value is an adapter position; a switchState that is null, empty
                // or "0" becomes "1", and any other value becomes "0".
                if (any >= 0) {
                    adapter.data?.let {
                        it[any].switchState =
                            if (!it[any].switchState.isNullOrEmpty() && it[any].switchState != "0") "0" else "1"
                    }
                    adapter.notifyItemChanged(any)
                    toast("下发成功")
                } else {
                    adapter.data?.let {
                        // indexOf relies on LightDevice equality and returns -1 when the device is
                        // absent, which skips the update.
                        index = it.indexOf(currentDevice)
                        if (index >= 0 && it.size >= index) {
                            it[index].switchState =
                                if (!it[index].switchState.isNullOrEmpty() && it[index].switchState != "0") "0" else "1"
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
            }
            else -> {
                mStatusFrame.showContent()
                mSmartLight.finishRefresh()
                mSmartLight.finishLoadMore()
                // Paging fields are taken from the response; for example, a load-more that returns
                // page 2 appends its list to the page 1 items, while a refresh replaces them.
                with(any as MyhomePageObject<LightDevice>) {
                    this@RoomDeviceListActivity.pageNum = pageNum
                    this@RoomDeviceListActivity.pageSize = pageSize
                    this@RoomDeviceListActivity.total = total
                    this@RoomDeviceListActivity.pages = pages
                    if (isLoadMore) {
                        adapter.data = adapter.data.orEmpty() + list!!
                    } else {
                        adapter.data = list!!
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
