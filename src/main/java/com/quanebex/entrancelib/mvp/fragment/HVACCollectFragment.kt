/*
 * Shows one area's collected HVAC devices in a two-column grid and lets the user toggle an item's
 * collect state. onViewCreated builds the adapter, sets up the grid, subscribes to "HVACCOLLECT"
 * area changes and then wires the listeners. That order is needed because the lateinit adapter
 * must exist first. Refreshes call accessWeb, which asks LightFragmentPresenter for the list. The
 * results come back through onSuccess, showEmpty or showNetWorkError, and control results come
 * back through controlSuccess or controlFailure.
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
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.HVACAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_hacccollect.*

class HVACCollectFragment() : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaid: String) : this() {
        arguments = Bundle().apply { putString("areaid", areaid) }
    }
    // The arguments are read on every access. The `!!` throws when "areaid" was never supplied.
    private val areaid get() = requireArguments().getString("areaid")!!
    // The list query and the collect toggle share this one map. Each one clears it before filling
    // it, so neither request carries the other's keys.
    private val hashMap = HashMap<String,Any>()
    // This is assigned in onViewCreated before the span lookup or the listeners touch it. Any
    // earlier access throws.
    private lateinit var adapter: HVACAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hacccollect, container, false)
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // This is the area sent as "areaIds". It starts from the arguments and is replaced by each
    // HVACCOLLECT event.
    private var nodeid: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = HVACAdapter()
        nodeid = areaid
        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()
        val manager = GridLayoutManager(context, 2)
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Null or empty data spans both columns. Otherwise each item takes one span, so two
            // items sit per row.
            override fun getSpanSize(position: Int): Int {
                // full width while there is nothing to show
                return if (adapter.data?.isEmpty() != false) 2 else 1
            }
        }
        // This observer is bound to the fragment's lifecycle. A new area id replaces nodeid before
        // the reload, so the next query uses it.
        LiveEventBus.get("HVACCOLLECT", String::class.java).observe(this, Observer {
            nodeid = it
            mSmartLight.autoRefresh()
        })
        initListener()
    }

    private fun initListener() {
        mSmartLight.setOnRefreshListener {
            accessWeb(1)
        }
        // Example: an item with isCollect=true sends status 0. The `!!` throws when the item has
        // no pointDeviceId.
        adapter.onCollectListener = {
            hashMap.clear()
            hashMap["systemCode"] = "ACMS"
            hashMap["status"] = if (!it.isCollect) 1 else 0
            hashMap["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
    }

    // Both parameters are ignored. A successful control only shows a message and reloads the list.
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun showEmpty() {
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


    // A String result follows a collect toggle and only reloads. Any other result is hard-cast to
    // a page, so an unexpected type throws.
    override fun onSuccess(any: Any) {
        if (any is String) {
            mSmartLight.autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            val page = any as MyhomePageObject<*>
            // This safe cast yields null when the list is not a MutableList. The span lookup then
            // falls back to full width.
            adapter.data = page.list as? MutableList<LightDevice>
            adapter.notifyDataSetChanged()
        }
    }

    // Example: pageNum 1 gives the page value "1-999". The filter carries areaIds=nodeid,
    // queryScope "3" and systemCode "ACMS".
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val map = HashMap<String, Any>()
        map["page"] = "$pageNum-999"
        hashMap["areaIds"] = nodeid
        hashMap["queryScope"] = "3"
        hashMap["systemCode"] = "ACMS"
        val data = RequestData(hashMap, map)
        mPresenter.getHVACCollect(data)
    }
}
