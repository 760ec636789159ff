/*
 * Shows light groups in a pull-to-refresh list and sends each row action from the adapter to the
 * presenter: the group menu, collect toggle, group switch and single-light switch. A refresh runs
 * on every onStart and on each BUS_LIGHT_ARRAY bus event, calling getAllGroup, and results come
 * back through the LightView callbacks. onSuccess tells results apart by type: a String is a
 * collect reply, an Int a control reply, and anything else the group list. The row callbacks store
 * groupPosition and currentDevice before a request so that onSuccess can find the row to patch.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.mvp.adapter.LightFragmentArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_array.*

class LightArrayFragment : BaseMvpFragment<LightFragmentPresenter>(), LightView {
    private val adapter = LightFragmentArrayAdapter()
    var popupWindow: PopupWindow? = null
    var mTvDel: TextView? = null
    var mTvEdit: TextView? = null
    // Row index of the group last acted on. It stays -1 until a collect or single-light callback
    // sets it, and onSuccess reads it to patch that row.
    private var groupPosition = -1
    private var currentDevice: LightDevice? = null
    // Request body shared by the collect and group-switch calls. Each caller clears it first so
    // that keys from the other request are not carried over.
    private val data = hashMapOf<String, Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_array, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        // A zero change duration lets notifyItemChanged in onSuccess redraw a row without the
        // default crossfade.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(context)
        mSmartRefreshLight.setEnableLoadMore(false)
        mRLAddArray.clickWithTrigger {
        }
        // Another screen posts to this channel to make this list reload.
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java)
            .observe(this, Observer<Int> {
                mSmartRefreshLight.autoRefresh()
            })
    }

    override fun onStart() {
        super.onStart()
        // autoRefresh fires onRefresh below, so each return to the fragment reloads the groups.
        mSmartRefreshLight.autoRefresh()
    }

    private fun initListener() {
        adapter.onMoreOperate = { group, _ ->
            if (popupWindow == null) {
                val contentView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.entrance_light_edit_array, null)
                popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = contentView.findViewById(R.id.mTvDel)
                mTvEdit = contentView.findViewById(R.id.mTvEdit)
                // Restores full window opacity, undoing the 0.8 dim applied when the popup is
                // shown. The attributes must be reassigned for the window to apply the change.
                popupWindow?.setOnDismissListener {
                    activity?.window?.attributes?.alpha = 1f
                    activity?.window?.attributes = activity?.window?.attributes
                }
                popupWindow?.isOutsideTouchable = true
            }
            mTvDel?.clickWithTrigger {
                mPresenter.delGroup(group.groupId!!)
                popupWindow?.dismiss()
            }

            mTvEdit?.clickWithTrigger {
                popupWindow?.dismiss()
            }
            //无背景设置，窗口外点击才可以响应
            popupWindow?.setBackgroundDrawable(ColorDrawable())
            //面板背景色
            activity?.window?.attributes?.alpha = 0.8f
            activity?.window?.attributes = activity?.window?.attributes
            popupWindow?.showAtLocation(view, Gravity.CENTER, 0, 0)
        }

        adapter.onCollectListener = { device, position ->
            groupPosition = position
            currentDevice = device
            data.run {
                clear()
                put("systemCode", "ILS")
                // Requests the opposite of the current state: a device with isCollect false sends
                // 1, and one already collected sends 0.
                put("status", if (!device.isCollect) 1 else 0)
                put("pointDeviceId", device.pointDeviceId!!)
            }
            mPresenter.collect(data)
        }

        adapter.onCheckedChangeListener = { params, status, objs ->
            if (params != null && objs != null) {
                data.run {
                    clear()
                    put("list", objs)
                    put("openOrClose", status)
                }
                val requestData = RequestData(param = data)
                mPresenter.openGroup(requestData)
            }
        }
        adapter.onItemCheckedChangeListener = { params, groupPos, index, status ->
            groupPosition = groupPos
            mPresenter.commonLightISRT(params, index, status)
        }
        mSmartRefreshLight.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // The only loader, since load more is disabled in initView.
                accessWeb()
            }

        })

    }

    private fun accessWeb() {
        mPresenter.getAllGroup()
    }


    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)

    }

    // A successful command still reloads so that the switches show the server's state.
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartRefreshLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        // Reloads so the list reflects the server's state after a failed command.
        mSmartRefreshLight.autoRefresh()

    }

    override fun showEmpty() {
        // Stops the refresh spinner before the status view is swapped in.
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        when (any) {
            is String -> {
                // Flips isCollect locally for the device stored by onCollectListener instead of
                // reloading, then redraws only that group's row.
                adapter.data!![groupPosition].`object`?.forEach {
                    if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                        it.isCollect = !it.isCollect
                    }
                }
                adapter.notifyItemChanged(groupPosition)
                // Tells other screens that the set of collected devices changed.
                LiveEventBus.get<Int>("BUS_LIGHT_MINE_COLLECT").post(1)
            }
            is Int -> {
                mSmartRefreshLight.autoRefresh()
            }
            else -> {
                mSmartRefreshLight.finishRefresh()
                mStatusLight.showContent()
                // Any result that is neither a String nor an Int is taken as the full group list
                // and replaces the adapter data.
                adapter.data = any as MutableList<Group>
                adapter.notifyDataSetChanged()
            }
        }

    }

}
