/*
 * Shows the collected lights of one area in a two-column grid and lets the user toggle an item's
 * collected state. A pull-to-refresh calls accessWeb, which sends the area filter to the
 * presenter. The presenter answers through onSuccess: either with a list whose first LightCollect
 * fills the adapter, or with a String after a collect request, which triggers another refresh. A
 * "LIGHTCOLLECT" bus event swaps the area id and refreshes, and both requests reuse one map, each
 * clearing it first.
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
import com.quanebex.entrancelib.mvp.adapter.LightArrayItemAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_lightcollect.*

/**
 * 类说明：灯光收藏Fragment
 *
 *
 */
class LightCollectFragment() : BaseMvpFragment<LightFragmentPresenter>(),LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(areaid: String) : this() {
        arguments = Bundle().apply { putString("areaid", areaid) }
    }
    // Read from the arguments on each access; the !! throws if the fragment was built with the
    // no-argument constructor and no area id was stored.
    private val areaid get() = requireArguments().getString("areaid")!!


    private lateinit var adapter: LightArrayItemAdapter
    // Area sent with each list request: empty until onViewCreated copies areaid into it, and later
    // replaced by bus events.
    private var nodeid = ""
    private val hashMap = HashMap<String,Any>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lightcollect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LightArrayItemAdapter()
        nodeid = areaid
        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()
        val mLayout = GridLayoutManager(context, 2)
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = mLayout
        // With no data every position spans both columns, so a single placeholder fills the row;
        // with data each item takes one of the two columns.
        mLayout.spanSizeLookup = object :GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                return if (adapter.data == null || adapter.data!!.isEmpty()){
                    2
                }else{
                    1
                }
            }
        }
        // Observed with the fragment as lifecycle owner; each posted id becomes the new area and
        // reloads the list.
        LiveEventBus.get("LIGHTCOLLECT", String::class.java).observe(this, Observer {
            nodeid = it
            mSmartLight.autoRefresh()
        })
        initListener()
    }

    private fun initListener() {
        //刷新
        mSmartLight.setOnRefreshListener {
            accessWeb(1)
        }
        adapter.onCollectListener = { item, position ->
            hashMap.clear()
            hashMap["systemCode"] = "ILS"
            hashMap["status"] = if (item.isCollect) 0 else 1
            hashMap["pointDeviceId"] = item.pointDeviceId!!
            mPresenter.collect(hashMap)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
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

    // A String marks a finished collect request, so the list is reloaded; any other result is
    // taken as a list whose first element is a LightCollect, and the cast throws otherwise.
    override fun onSuccess(any: Any) {
        if (any is String){
            mSmartLight.autoRefresh()
        }else{
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            this.let {
                adapter.data = ((any as MutableList<*>)[0] as LightCollect).dtoList
                adapter.notifyDataSetChanged()
            }
        }
    }
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val map1 = HashMap<String, Any>()
        // The page is written as the number and zero joined by a dash, e.g. accessWeb(1) gives
        // "1-0"; load-more is off, so only page 1 is requested.
        map1["page"] = "$pageNum-0"
        hashMap["systemCode"] = "ILS"
        hashMap["areaId"] = nodeid
        val data = RequestData(hashMap, map1)
        mPresenter.getCollectLight(data)
    }


    /**
     * 开关灯成功
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }
}
