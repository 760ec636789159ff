/*
 * Shows the sockets collected for one area in a two-column grid with pull-to-refresh, and lets the
 * user toggle each device's collected state. Every refresh calls accessWeb, which builds a page-1
 * request for the current nodeid and hands it to the presenter. The presenter answers through
 * onSuccess, showEmpty or showNetWorkError. A String result counts as a finished collect toggle
 * and triggers another refresh, while a list result fills the adapter. nodeid starts as the areaid
 * argument and is replaced by each value posted on the "SOCKETCOLLECT" bus, which also starts a
 * refresh.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.SocketAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_socketcollect.*

/**
 * @description：插座收藏
 */
class SocketCollectFragment() :
    BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaid: String) : this() {
        arguments = Bundle().apply { putString("areaid", areaid) }
    }
    // Throws unless the fragment was built through the String constructor, because
    // requireArguments and !! both demand the stored value.
    private val areaid get() = requireArguments().getString("areaid")!!

    // Shared by the list request and the collect request; each one clears it first, so no field of
    // one request is carried into the next.
    private val hashMap = HashMap<String, Any>()
    private lateinit var adapter: SocketAdapter
    // Area sent as "areaId" in every list request.
    private var nodeid = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_socketcollect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SocketAdapter()
        nodeid = areaid
        // Only page 1 is ever requested, since loading more is disabled.
        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()
        val mGridLayoutManager = GridLayoutManager(context, 2)
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = mGridLayoutManager
        // With no data, every position spans both columns; with data, each item takes one of the
        // two columns.
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.data.isNullOrEmpty()) {
                    2
                } else {
                    1
                }
            }

        }
        LiveEventBus.get("SOCKETCOLLECT", String::class.java)
            .observe(this, Observer {
                nodeid = it
                mSmartLight.autoRefresh()
            })
        initListener()
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter!!.attachView(this)
    }

    private fun initListener() {
        mSmartLight.setOnRefreshListener { accessWeb(1) }
        // Status 1 when the device is not yet collected and 0 when it is, so the request flips the
        // shown state; pointDeviceId must not be null.
        adapter.onCollectListener = { device ->
            hashMap.clear()
            hashMap["systemCode"] = "SOCKET"
            hashMap["status"] = if (!device.isCollect) 1 else 0
            hashMap["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        // Refreshing reloads the list so it reflects the new state.
        mSmartLight.autoRefresh()
    }

    /**
     * 下发失败
     */
    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    override fun showEmpty() {
        // Clearing the data makes the span lookup give the full width of two columns again.
        adapter.data = null
        adapter.notifyDataSetChanged()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        if (any is String) {
            mSmartLight.autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            // The first element of the list must be a LightCollect; its dtoList becomes the grid's
            // data.
            val list = any as MutableList<*>
            adapter.data = (list[0] as LightCollect).dtoList
            adapter.notifyDataSetChanged()
        }
    }

    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val pageRequest = HashMap<String, Any>()
        // Page and the trailing "-0" form one string, e.g. pageNum 1 gives "1-0".
        pageRequest["page"] = "$pageNum-0"
        hashMap["systemCode"] = "SOCKET"
        hashMap["areaId"] = nodeid
        val any = RequestData(hashMap, pageRequest)
        mPresenter.getSocketCollectList(any)
    }
}
