/*
 * Lists the user's collected air-conditioning devices, grouped, and lets each device be
 * uncollected or switched on and off. Each pull-to-refresh calls accessWeb, which asks the
 * presenter for page 1 of device state; the presenter reports back through onSuccess, which
 * branches on the result's type. A collect click saves the device and its group index in
 * currentDevice and groupPosition, which the String branch of onSuccess later reads to drop that
 * device without a reload. The request map hashMap is shared by both requests and cleared before
 * each one.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.HAVCMyCollectAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import kotlinx.android.synthetic.main.entrance_activity_light_my_collect.*
import org.jetbrains.anko.toast

/**
 * 描述 ： 我的空调集合
 */
class HVACMyCollectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    private val adapter = HAVCMyCollectAdapter()
    /**
     * Shared request body, cleared before every use, so a collect request and a page load never
     * mix keys.
     */
    private val hashMap = hashMapOf<String, Any>()
    private var currentDevice: LightDevice? = null
    /**
     * Stays -1 until the first collect click sets it.
     */
    private var groupPosition = -1
    override fun initView() {
        initTitleBar(mTitleBar,"我的空调")

        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()

        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mRecyclerLight.setBackgroundColor(Color.parseColor("#FFF5F6FA"))
    }

    override fun initListener() {
        // Every refresh reloads from page 1, since load-more is turned off.
        mSmartLight.setOnRefreshListener { accessWeb(1) }
        adapter.onCollectListener = { lightDevice, groupPosition ->
            hashMap.clear()
            this.groupPosition = groupPosition
            currentDevice = lightDevice
            hashMap["systemCode"] = "ACMS"
            hashMap["status"] = if (lightDevice.isCollect) 0 else 1
            hashMap["pointDeviceId"] = lightDevice.pointDeviceId!!
            mPresenter.collect(hashMap)
        }

        adapter.onCheckedChangeListener = { data, isChecked ->
            mPresenter.controlHVAC(RequestData(data), 0, isChecked)
        }
    }

    private fun accessWeb(page: Int) {
        hashMap.clear()
        val pageMap = hashMapOf<String, Any>()
        // For page 1 this sends "1-0".
        pageMap["page"] = "$page-0"
        hashMap["state"] = "3"
        val requestData = RequestData(hashMap, pageMap)
        mPresenter.getHAVCDeviceState(requestData)
    }


    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_my_collect
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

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

    override fun onSuccess(any: Any) {
        // A String result is handled as a finished collect change, an Int result triggers a
        // reload, and anything else is taken as the grouped list.
        if (any is String) {
            // Collect state changed: drop the device from its group, and the group once it is empty
            adapter.data?.let {
                val dtoList = it[groupPosition].dtoList
                dtoList?.let { listDTO ->
                    val iterator = listDTO.iterator()
                    while (iterator.hasNext()) {
                        // Every entry with the same pointDeviceId is removed, not just the first.
                        if (iterator.next().pointDeviceId == currentDevice?.pointDeviceId) {
                            iterator.remove()
                        }
                    }
                    // For example, a group of two devices keeps one and is redrawn alone, while a
                    // group of one is removed and the whole list is redrawn.
                    if (listDTO.isEmpty()) {
                        it.removeAt(groupPosition)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemChanged(groupPosition)
                    }
                }
            }
            LogUtils.e(adapter.data)
            // Once no group is left, the data is set to null, as showEmpty does.
            if (adapter.data.isNullOrEmpty()) {
                adapter.data = null
                adapter.notifyDataSetChanged()
            }
        } else if (any is Int) {
            mSmartLight.autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            // Unchecked cast: any other result type fails here at runtime.
            adapter.data = any as MutableList<LightCollect>
            adapter.notifyDataSetChanged()
        }
    }
}
