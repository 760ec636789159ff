/*
 * Shows an area's air-conditioning groups in a pull-to-refresh list and lets the user add, edit,
 * delete and switch them and mark single devices as collected. The Area arrives through the launch
 * intent and is handed on to LightArrayActivity with the "ACMS" code for adding and editing. Every
 * user action goes through LightFragmentPresenter, and results come back through the LightView
 * callbacks, where onSuccess tells the kinds of result apart by their runtime type. Most outcomes
 * end in autoRefresh, which fires accessWeb and reloads the whole list; a String result is instead
 * applied to one row in place.
 */
package com.quanebex.entrancelib.mvp.activity.havc

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.mvp.activity.light.LightArrayActivity
import com.quanebex.entrancelib.mvp.adapter.HVACArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_array_room.*
import org.jetbrains.anko.toast

class HAVCArrayRoomActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    lateinit var area: Area
    private val adapter = HVACArrayAdapter()
    /**
     * Row index of the group whose device was last tapped for collect; it stays -1 until the first
     * tap, and onSuccess indexes the adapter data with it when a String result arrives.
     */
    private var groupPosition = -1
    /**
     * Reused request map for collect, cleared before each fill so no key from an earlier request
     * is sent again.
     */
    private val data = HashMap<String, Any>()
    private var currentDevice: LightDevice? = null
    var popupWindow: PopupWindow? = null
    var mTvDel: TextView? = null
    var mTvEdit: TextView? = null

    companion object {
        fun launch(context: Context, area: Area) {
            val intent = Intent(context, HAVCArrayRoomActivity::class.java)
            intent.putExtra("data", area)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // Reads back the Area that launch stored under the "data" key, so the activity expects to
        // be started through launch.
        area = intent.getParcelableExtra<Area>("data")
        initTitleBar(mTitleBar, "空调分组")
        // A zero change duration lets notifyItemChanged redraw a row at once, without the change
        // animation.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mSmartRefreshLight.setEnableLoadMore(false)
        //跳至新增/编辑分组
        mRLAddArray.clickWithTrigger {
            LightArrayActivity.launch(mContext, null, area, "ACMS")
        }
        //新增分组成功
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java).observe(this, Observer {
            mSmartRefreshLight.autoRefresh()
        })
        mSmartRefreshLight.autoRefresh()
    }

    override fun initListener() {
        // The popup and its two TextViews are built once and kept; the click handlers are set
        // again on every call so they act on the group of the row just tapped.
        adapter.onMoreOperate = { group, i ->
            if (popupWindow == null) {
                val popupWindowView =
                    LayoutInflater.from(mContext).inflate(R.layout.entrance_light_edit_array, null)
                popupWindow =
                    PopupWindow(popupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = popupWindowView.findViewById<TextView>(R.id.mTvDel)
                mTvEdit = popupWindowView.findViewById<TextView>(R.id.mTvEdit)
                // Restores full window alpha whenever the popup closes, undoing the dimming
                // applied below.
                popupWindow!!.setOnDismissListener {
                    val attributes: WindowManager.LayoutParams? = window?.attributes
                    attributes?.alpha = 1.0f
                    window?.attributes = attributes
                }
                popupWindow!!.isOutsideTouchable = true
            }
            //删除
            mTvDel?.clickWithTrigger {
                mPresenter.delGroup(group.groupId!!)
                popupWindow!!.dismiss()
            }
            //编辑
            mTvEdit?.clickWithTrigger {
                LightArrayActivity.launch(mContext, group, area, "ACMS")
                popupWindow!!.dismiss()
            }
            //显示PopupWindow
            popupWindow!!.setBackgroundDrawable(ColorDrawable())
            val attributes: WindowManager.LayoutParams? = window?.attributes
            attributes?.alpha = 0.8f
            window?.attributes = attributes
            popupWindow!!.showAtLocation(
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.CENTER, 0, 0
            )
        }
        adapter.onCollectListener = { device, position ->
            groupPosition = position
            currentDevice = device
            data.clear()
            data["systemCode"] = "ACMS"
            data["status"] = if (!device.isCollect) 1 else 0
            data["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(data)
        }
        adapter.onCheckedChangeListener = { datas, isOpen ->
            mPresenter.controlHVAC(RequestData(datas), 0, isOpen)
        }
        mSmartRefreshLight.setOnRefreshListener { accessWeb() }
    }

    override fun initLayout() = R.layout.entrance_activity_light_array_room

    private fun accessWeb() {
        mPresenter.getHAVCGroup()
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Both control outcomes reload the list so each switch shows the state from a fresh load
     * rather than the local toggle.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartRefreshLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        mSmartRefreshLight.autoRefresh()
    }

    /**
     * Stops the refresh indicator before showing the empty view; showNetWorkError does the same
     * for the error view.
     */
    override fun showEmpty() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        // Flips isCollect locally instead of reloading: if the tapped device sat in row 2 with
        // isCollect false, it becomes true and only row 2 is redrawn.
        if (any is String) {
            // map is used only for its side effect on each device whose pointDeviceId matches; its
            // result is discarded.
            adapter.data!![groupPosition].`object`?.map {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            adapter.notifyItemChanged(groupPosition)
        } else if (any is Int) {
            mSmartRefreshLight.autoRefresh()
        } else {
            mSmartRefreshLight.finishRefresh()
            mStatusLight.showContent()
            val data = any as MutableList<Group>
            adapter.data = data
            adapter.notifyDataSetChanged()
        }
    }
}
