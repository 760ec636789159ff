/*
 * Shows the light groups of one area for a given system type in a pull-to-refresh list. Users can
 * edit or delete a group from a popup, switch a whole group or a single device, and mark devices
 * as collected. Each refresh calls accessWeb, which picks a presenter request by type. Results
 * come back through onSuccess, showEmpty, showNetWorkError and the control callbacks. Adapter
 * callbacks store the touched group index, the device and the request map in fields, so the
 * asynchronous result can be applied to the right row.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.mvp.adapter.LightFragmentArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_array_room.*
import org.jetbrains.anko.toast

class LightArrayRoomActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    private val adapter = LightFragmentArrayAdapter()
    /**
     * Index of the group touched by the last collect or device switch. onSuccess patches and
     * redraws this row. It stays -1 until one of those callbacks runs.
     */
    private var groupPosition = -1
    private var currentDevice: LightDevice? = null
    /**
     * One map is reused for both collect and group-switch requests. It is cleared before each use,
     * so it only holds the parameters of the latest request.
     */
    private val data = HashMap<String, Any>()
    var mTvEdit: TextView? = null
    var mTvDel: TextView? = null
    var popupWindow: PopupWindow? = null
    private lateinit var area: Area
    private lateinit var type: String

    override fun initView() {
        // Both extras are required; launch puts them under these keys. Starting the activity any
        // other way makes the !! throw.
        area = intent.getParcelableExtra<Area>("data")!!
        type = intent.getStringExtra("type")!!
        val mTitleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(mTitleBar, "照明分组")
        // A zero change duration stops notifyItemChanged from animating a fade on the updated row.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        mSmartRefreshLight.setEnableLoadMore(false)
        mRLAddArray.clickWithTrigger {
            // Passing a null group opens the editor to create a new group rather than edit one.
            LightArrayActivity.launch(mContext, null, area, type)
        }
        // Any post on this bus key reloads the list, for example after a group is saved elsewhere.
        // The observer is bound to this activity's lifecycle.
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java).observe(this, Observer {
            mSmartRefreshLight.autoRefresh()
        })
        mSmartRefreshLight.autoRefresh()//第一次进入触发自动刷新
    }

    override fun initListener() {
        adapter.onMoreOperate = { group, position ->
            if (popupWindow == null) {

                val conentView =
                    LayoutInflater.from(mContext).inflate(R.layout.entrance_light_edit_array, null)
                popupWindow =
                    PopupWindow(
                        conentView,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                mTvDel =
                    conentView.findViewById(R.id.mTvDel)
                mTvEdit =
                    conentView.findViewById(R.id.mTvEdit)
                // Restores full window opacity, undoing the dimming applied when the popup is
                // shown.
                popupWindow!!.setOnDismissListener {
                    val lp = window?.attributes
                    lp?.alpha = 1f
                    window?.attributes = lp

                }
                popupWindow!!.isOutsideTouchable = true
            }
            mTvDel?.clickWithTrigger {
                mPresenter.delGroup(group.groupId!!)
                popupWindow!!.dismiss()
            }
            mTvEdit?.clickWithTrigger {
                LightArrayActivity.launch(mContext, group, area, type)
                popupWindow!!.dismiss()
            }
            //弹出时将背景变暗
            popupWindow!!.setBackgroundDrawable(ColorDrawable())
            val lp = window?.attributes
            lp?.alpha = 0.8f
            window?.attributes = lp
            popupWindow!!.showAtLocation(
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                Gravity.CENTER,
                0,
                0
            )
        }
        // Status is the opposite of the current state: a device with isCollect false sends status
        // 1, otherwise 0. Position and device are kept for onSuccess.
        adapter.onCollectListener = { item: LightDevice, i ->
            groupPosition = i
            currentDevice = item
            data.clear()
            data["systemCode"] = type
            data["status"] = if (!item.isCollect) 1 else 0
            data["pointDeviceId"] = item.pointDeviceId!!
            mPresenter.collect(data)
        }
        // Sends the group's whole device array with the on/off flag. The call is skipped when
        // either the group or the array is null.
        adapter.onCheckedChangeListener = { group, isChecked, deviceArray ->
            if (group != null && deviceArray != null) {
                data.clear()
                data["list"] = deviceArray
                data["openOrClose"] = isChecked
                mPresenter.openGroup(RequestData(param = data))
            }
        }
        // Only the group position is stored here. The device and its index go straight to the
        // presenter.
        adapter.onItemCheckedChangeListener = { device, pos, index, isChecked ->
            this.groupPosition = pos
            mPresenter.commonLightISRT(device, index, isChecked)
        }
        mSmartRefreshLight.setOnRefreshListener {
            accessWeb()
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_array_room
    }


    private fun accessWeb() {
        // ACMS, and any type not listed, sends no request, so a refresh started here is not
        // finished by a result.
        when (type) {
            "ILS" -> {
                mPresenter.getAllGroup()
            }
            "ACMS" -> {

            }
            "SOCKET" -> {
                val params = HashMap<String, Any>()
                params["systemCode"] = "SOCKET"
                mPresenter.getSocketGroup(params)
            }
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Both success and failure reload the list, so the switches show the state the server reports.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartRefreshLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        mSmartRefreshLight.autoRefresh()

    }

    override fun onSuccess(any: Any) {
        // The kind of result is chosen by its runtime type: String for a collect toggle, Int for a
        // group change, anything else for the group list.
        if (any is String) {
            //收藏状态切换
            val collectList = adapter.data!![groupPosition].`object`
            collectList?.forEach {
                if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                    it.isCollect = !it.isCollect
                }
            }
            adapter.notifyItemChanged(groupPosition)
        } else if (any is Int) {
            //编组刷新
            mSmartRefreshLight.autoRefresh()
        } else {
            mSmartRefreshLight.finishRefresh()
            mStatusLight.showContent()
            // Any other result is treated as the full group list and replaces the adapter's data.
            adapter.data = any as MutableList<Group>
            adapter.notifyDataSetChanged()
        }
    }

    override fun showEmpty() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showNetWorkError()
    }

    companion object {
        /**
         * The area is passed as a Parcelable under "data", the key that initView reads back.
         */
        fun launch(context: Context, area: Area, type: String) {
            val intent = Intent(context, LightArrayRoomActivity::class.java)
            intent.putExtra("data", area as Parcelable)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
