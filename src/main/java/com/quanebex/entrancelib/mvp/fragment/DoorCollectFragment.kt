/*
 * Shows one area's collected (favourite) doors in a two-column grid and lets the user toggle an
 * item's collect state or open its detail screen. Every pull or auto refresh calls accessWeb,
 * which builds the area query and hands it to OpenDoorPresenter. The presenter answers through
 * showEmpty, showNetWorkError or onSuccess. onSuccess picks its action by the type of the result
 * it gets. A "DOORCOLLECT" event on LiveEventBus swaps the area in nodeid and reloads, so nodeid
 * is the state that the observer and accessWeb share.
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
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.entrance.DoorDetailActivity
import com.quanebex.entrancelib.mvp.adapter.OpenDoorAdapter
import com.quanebex.entrancelib.mvp.presenter.OpenDoorPresenter
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_doorcollect.*

class DoorCollectFragment() : BaseMvpFragment<OpenDoorPresenter>(), BaseStatusView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaid: String) : this() {
        arguments = Bundle().apply { putString("areaid", areaid) }
    }
    // This reads the arguments on every access. The `!!` throws if the fragment was built with the
    // no-argument constructor and no "areaid" was ever set.
    private val areaid get() = requireArguments().getString("areaid")!!
    // This is the filter body for the list request. accessWeb clears it each time, so keys from a
    // previous request never leak into the next one.
    private val hashMap = HashMap<String,Any>()
    // The String branch of onSuccess uses this to find which entry to flip and remove. While it is
    // null, no entry's pointDeviceId matches unless that id is also null.
    private var currentDevice: LightDevice? = null
    // This is the request body for a collect toggle. It is reused and cleared for each one.
    private val data = HashMap<String, Any>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_doorcollect, container, false)
    }

    // This is the area sent as "areaId". It starts from the arguments in initView and is
    // overwritten by each DOORCOLLECT event.
    private var nodeid: String = ""
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    val adapter = OpenDoorAdapter()

    override fun initPresenterAndView() {
        mPresenter = OpenDoorPresenter()
        mPresenter.attachView(this)
    }

    private fun initView() {
        // This is copied before autoRefresh so that the first load queries the area passed in the
        // arguments.
        nodeid = areaid
        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()
        val manager = GridLayoutManager(context, 2)
        mRecyclerLight.itemAnimator = CustomItemAnimator()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Null or empty data makes every cell span 2, which is the whole row. Example: data
            // null gives `null?.isEmpty()` = null, and null != false, so the span is 2. With items
            // present, each one takes 1 span, so two items sit per row.
            override fun getSpanSize(position: Int): Int {
                // full width while there is nothing to show
                return if (adapter.data?.isEmpty() != false) 2 else 1
            }
        }
    }

    private fun initListener() {
        mSmartLight.setOnRefreshListener {
            accessWeb(1)
        }
        // The status is the inverse of the current state. Example: isCollect=false sends status 1,
        // and isCollect=true sends 0. The `!!` throws if the item has no pointDeviceId.
        adapter.onCollectListener = {
            data.clear()
            data["systemCode"] = "ACS"
            data["status"] = if (!it.isCollect) 1 else 0
            data["pointDeviceId"] = it.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onItemClickListener = {
            DoorDetailActivity.launch(requireActivity(), it)
        }
        // This observer is bound to the fragment's lifecycle. Each posted area id replaces nodeid
        // before the refresh, so the new request filters on it.
        LiveEventBus.get("DOORCOLLECT", String::class.java).observe(this, Observer {
            nodeid = it
            mSmartLight.autoRefresh()
        })
    }

    // Example: pageNum 1 gives the page value "1-999". The body carries systemCode "ACS",
    // queryScope "3" and the current nodeid.
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val map = HashMap<String, Any>()
        map["page"] = "$pageNum-999"
        hashMap["systemCode"] = "ACS"
        hashMap["queryScope"] = "3"
        hashMap["areaId"] = nodeid
        val data = RequestData(hashMap, map)
        mPresenter.getCollectDoor(data)
    }

    // Nulling the data makes the span lookup return the full width. Both refresh states are
    // finished so that the spinner stops.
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


    // A String result follows a collect toggle, an Int result only triggers a reload, and anything
    // else is treated as a page of devices.
    override fun onSuccess(any: Any) {
        if (any is String) {
            mSmartLight.autoRefresh()
            adapter.data?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            // indexOf gives null when data is null and -1 when currentDevice is not in the list.
            // Either case returns early before any removal.
            val position = adapter.data?.indexOf(currentDevice)
            if (position == null || position == -1 || position > adapter.data!!.size) {
                return
            }
            adapter.data?.removeAt(position)
            adapter.notifyItemRemoved(position)
            // The `!= false` check treats a null list like an empty one, so both cause a second,
            // delayed refresh.
            if (adapter?.data?.isEmpty() != false) {
                mSmartLight.autoRefresh(500)
            }
        } else if (any is Int) {
            mSmartLight.autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            // This is a hard cast, so any other result type throws a ClassCastException here.
            val page = any as MyhomePageObject<*>
            // The safe cast leaves the data null when the list is not a MutableList. The grid then
            // shows the full-width empty layout.
            adapter.data = page.list as? MutableList<LightDevice>
            adapter.notifyDataSetChanged()

        }
    }

}
