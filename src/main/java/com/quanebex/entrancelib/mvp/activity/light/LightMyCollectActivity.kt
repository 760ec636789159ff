/*
 * Shows the user's collected lights as groups, each holding a dtoList of devices, in a
 * pull-to-refresh list with load more turned off. A refresh calls accessWeb(1).
 * LightFragmentPresenter answers through onSuccess, which tells results apart by type: a list
 * fills the adapter, a String confirms a collect toggle and an Int asks for a refresh.
 * Uncollecting removes the device locally, and drops its group once the group is empty, instead of
 * reloading. Switching a light sends commonLightISRT and reloads the list on success.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightMyCollectAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.entrance_activity_light_my_collect.*
import org.jetbrains.anko.toast

class LightMyCollectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {

    private val adapter = LightMyCollectAdapter()
    /**
     * Shared request map: each use clears it first, so keys from a collect request never carry
     * into a list request.
     */
    private val hashMap = HashMap<String, Any>()
    private var currentDevice: LightDevice? = null
    /**
     * Group of the device last toggled. It is -1 until the first collect click and is read by
     * onSuccess when the String reply arrives.
     */
    private var groupPosition: Int = -1

    override fun initView() {
        initTitleBar(mTitleBar, "我的照明")
        mSmartLight.setEnableLoadMore(false)
        mSmartLight.autoRefresh()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mRecyclerLight.setBackgroundColor(Color.parseColor("#FFF5F6FA"))
    }

    override fun initListener() {
        mSmartLight.setOnRefreshListener {
            accessWeb(1)
        }

        adapter.onCollectListener = { any: LightDevice, position: Int ->
            hashMap.clear()
            groupPosition = position
            currentDevice = any
            hashMap["systemCode"] = "ILS"
            hashMap["status"] = if (any.isCollect) 0 else 1
            hashMap["pointDeviceId"] = any.pointDeviceId!!
            mPresenter.collect(hashMap)

        }
        adapter.onCheckedChangeListener = { hashMap: HashMap<String, Any>, position: Int, checked: Boolean ->
            mPresenter.commonLightISRT(hashMap, position, checked)
        }
    }


    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val hashMap1 = HashMap<String, Any>()
        // For example, pageNum 1 gives "1-0".
        hashMap1["page"] = "$pageNum-0"
        hashMap["systemCode"] = "ILS"
        val data = RequestData(hashMap, hashMap1)
        mPresenter.getCollectLight(data)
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
        // autoRefresh fires the refresh listener, which reloads page 1.
        mSmartLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    override fun showEmpty() {
        // Clearing the data also ends any refresh or load-more spinner below.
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
            // collect toggled: drop the current device from its group
            adapter.data?.get(groupPosition)?.dtoList?.let { list ->
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    // Devices match on pointDeviceId, so every entry with that id is removed from
                    // the group.
                    if (next.pointDeviceId == currentDevice?.pointDeviceId)
                        iterator.remove()
                }
                if (list.isEmpty()) {
                    // Removing a whole group shifts the positions after it, so the full list is
                    // redrawn.
                    adapter.data?.removeAt(groupPosition)
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.notifyItemChanged(groupPosition)
                }
            }
            LogUtils.e(adapter.data)
            // An empty list is set to null, the same state that showEmpty leaves.
            if (adapter.data.isNullOrEmpty()) {
                adapter.data = null
                adapter.notifyDataSetChanged()
            }
        } else if (any is Int) {
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLight).autoRefresh()
        } else {
            mStatusFrame.showContent()
            mSmartLight.finishRefresh()
            mSmartLight.finishLoadMore()
            // Nullable cast, so a null result clears the list.
            adapter.data = any as MutableList<LightCollect>?
            adapter.notifyDataSetChanged()
        }


    }
}
