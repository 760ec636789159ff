/*
 * Shows the user's collected sockets as a grouped list that is loaded through the presenter on
 * pull-to-refresh, and lets the user uncollect a socket or switch it. The presenter replies
 * through onSuccess, and the activity branches on the reply's type: a String, an Int or the list
 * itself. The collect listener stores groupPosition and currentDevice before calling the
 * presenter, and the String branch reads them to drop that device locally. hashMap is shared by
 * the list request and the collect request and is cleared before each use.
 */
package com.quanebex.entrancelib.mvp.activity.socket

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.SocketMyCollectAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.entrance_activity_light_my_collect.*
import org.jetbrains.anko.toast

class SocketMyCollectActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    private val adapter = SocketMyCollectAdapter()
    /**
     * Group index of the last collect tap; it stays -1 until a tap happens, so the String branch
     * of onSuccess relies on a tap having set it first.
     */
    private var groupPosition = -1
    private val hashMap = HashMap<String, Any>()
    private var currentDevice: LightDevice? = null

    override fun initView() {
        this.initTitleBar(mTitleBar, "我的插座")
        mSmartLight.setEnableLoadMore(false)

        // Starts a refresh; the data is loaded by the refresh listener, which calls accessWeb(1).
        mSmartLight.autoRefresh()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mRecyclerLight.setBackgroundColor(Color.parseColor("#FFF5F6FA"))
    }

    override fun initListener() {
        mSmartLight.setOnRefreshListener {
            accessWeb(1)
        }

        adapter.onCollectListener = { item, position ->
            hashMap.clear()
            groupPosition = position
            currentDevice = item
            hashMap["systemCode"] = "SOCKET"
            hashMap["status"] = if (!item.isCollect) 1 else 0
            hashMap["pointDeviceId"] = item.pointDeviceId!!
            mPresenter.collect(hashMap)
        }

        adapter.onCheckedChangeListener = { hashMap, position, boolean ->
            mPresenter.commonLightISRT(hashMap, position, boolean)
        }
    }

    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val sorts = HashMap<String, Any>()
        // The page key has the form "<pageNum>-0", so the first page is "1-0". Load-more is
        // disabled, so only page 1 is ever requested.
        sorts["page"] = "$pageNum-0"

        hashMap["systemCode"] = "SOCKET"

        val requestData = RequestData(hashMap, sorts)
        mPresenter.getSocketCollectList(requestData)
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
        // Reloads the list after a command succeeds, so the switch states come from the fresh
        // response.
        mSmartLight.autoRefresh()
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
        if (any is String) {
            adapter.data?.let {
                // Removes every device in the tapped group whose pointDeviceId matches the stored
                // device. For example, a group of three devices is left with two.
                it[groupPosition].dtoList?.let {
                    val iterator = it.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().pointDeviceId ==
                            currentDevice?.pointDeviceId
                        ) {
                            iterator.remove()
                        }
                    }

                    // An emptied group is removed outright and the whole list is notified, because
                    // later positions shift. Otherwise only that group's row is redrawn.
                    if (it.isEmpty()) {
                        adapter.data?.removeAt(groupPosition)
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemChanged(groupPosition)
                    }
                }
            }

            LogUtils.e(adapter.data)

            // Once the last group is gone, data is reset to null, which is the same state
            // showEmpty leaves.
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
            // Any reply that is neither a String nor an Int is treated as the list; an object that
            // is not a list throws ClassCastException here.
            val mList = any as MutableList<LightCollect>
            adapter.data = mList
            adapter.notifyDataSetChanged()
        }
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }
}
