/*
 * Shows an area's groups of sockets in a pull-to-refresh list and lets the user add, edit, delete
 * and switch groups, switch single devices and mark devices as favourites through
 * LightFragmentPresenter. Results come back through the LightView callbacks, and most of them just
 * call autoRefresh, whose listener runs accessWeb to reload the groups for the current type.
 * onSuccess tells results apart by their runtime type. The listeners store groupPosition and
 * currentDevice before sending a request so that onSuccess can find the row to patch.
 */
package com.quanebex.entrancelib.mvp.activity.socket

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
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
import com.quanebex.entrancelib.mvp.activity.light.LightArrayActivity
import com.quanebex.entrancelib.mvp.adapter.LightFragmentArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_activity_light_array_room.*
import org.jetbrains.anko.toast

class SocketArrayRoomActivity : BaseMVPActivity<LightFragmentPresenter>(), LightView {
    companion object {
        /**
         * Opens the screen; initView reads area and type back under the keys "data" and "type",
         * and accessWeb only loads groups when type is "SOCKET" or "ILS".
         */
        fun launch(context: Context, area: Area, type: String) {
            val intent =
                Intent(context, SocketArrayRoomActivity::class.java).also {
                    it.putExtra("data", area)
                    it.putExtra("type", type)
                }
            context.startActivity(intent)
        }
    }
    private val adapter = LightFragmentArrayAdapter()
    /**
     * Row of the group last touched by a favourite or item switch; it stays -1 until then, and
     * onSuccess indexes adapter.data with it.
     */
    private var groupPosition = -1
    /**
     * One request body shared by the listeners; each clears it before filling it, so keys from an
     * earlier request are not sent again.
     */
    private val data = HashMap<String,Any>()
    private var popupWindow: PopupWindow? = null
    private var mTvDel: TextView? = null
    private var mTvEdit: TextView? = null
    private lateinit var area: Area
    /**
     * Device whose favourite flag was just sent; onSuccess matches on its pointDeviceId to flip
     * the flag locally.
     */
    private var currentDevice: LightDevice? =null
    private lateinit var type: String

    override fun initView() {
        area = intent.getParcelableExtra("data")
        type = intent.getStringExtra("type")
        adapter.type = type
        val mTitleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(mTitleBar, "插座分组")
        // A change duration of 0 keeps notifyItemChanged from animating a fade when a group row is
        // redrawn after a favourite toggle.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
        // Only pull-down refresh is used, since accessWeb loads all groups in one request.
        mSmartRefreshLight.setEnableLoadMore(false)
        mRLAddArray.clickWithTrigger {
            // Passes no group, while the edit entry in the popup menu passes the group that was
            // tapped.
            LightArrayActivity.launch(mContext, null, area, "SOCKET")
        }
        // Reload the groups whenever a group is created or edited elsewhere
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java)
            .observe(this, Observer {
                mSmartRefreshLight.autoRefresh()
            })

        // Starts the refresh listener, which calls accessWeb to load the groups.
        mSmartRefreshLight.autoRefresh()
    }

    override fun initListener() {
        adapter.onMoreOperate = { group, position ->
            if (popupWindow == null) {
                val inflate = LayoutInflater.from(mContext)
                    .inflate(R.layout.entrance_light_edit_array, null)
                popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = inflate.findViewById<TextView>(R.id.mTvDel)
                mTvEdit = inflate.findViewById<TextView>(R.id.mTvEdit)

                // Restore the full window brightness once the menu closes
                popupWindow!!.setOnDismissListener {
                    val attributes = window?.attributes
                    attributes?.alpha = 1f
                    window?.attributes = attributes
                }
                popupWindow!!.isOutsideTouchable = true
            }
            mTvDel?.clickWithTrigger {
                mPresenter.delGroup(group.groupId!!)
                popupWindow!!.dismiss()
            }
            mTvEdit?.clickWithTrigger {
                LightArrayActivity.launch(mContext, group, area, "SOCKET")
                popupWindow!!.dismiss()
            }

            popupWindow!!.setBackgroundDrawable(ColorDrawable())
            // Dim the window behind the menu
            val attributes = window?.attributes
            attributes?.alpha = 0.8f
            window?.attributes = attributes
            popupWindow!!.showAtLocation(
                (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.CENTER, 0, 0
            )

        }

        adapter.onCollectListener = { data, position ->
            groupPosition = position
            currentDevice = data
            this.data.clear()
            this.data["systemCode"] = "SOCKET"
            this.data["status"] = if (data.isCollect) 0 else 1
            this.data["pointDeviceId"] = data.pointDeviceId!!
            mPresenter.collect(this.data)
        }
        adapter.onCheckedChangeListener = { list, checked, gp ->
            if (list != null && gp != null) {
                this.data.clear()
                this.data["list"] = gp
                this.data["openOrClose"] = checked
                val requestData = RequestData(this.data)
                mPresenter.openGroup(requestData)
            }
        }
        adapter.onItemCheckedChangeListener = { data, position_0, position, isChecked ->
            groupPosition = position_0
            mPresenter.commonLightISRT(data,position, isChecked)
        }

        mSmartRefreshLight.setOnRefreshListener {
            accessWeb()
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_light_array_room
    }

    private fun accessWeb() {
        // Any other type sends no request.
        when(type){
            "SOCKET"->{
                val hashMap = HashMap<String, Any>().also {
                    it["systemCode"] = "SOCKET"
                }
                mPresenter.getSocketGroup(hashMap)
            }
            "ILS"->{
                mPresenter.getAllGroup()
            }
        }
    }


    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Reloads after both success and failure so the switches show the state that is really stored.
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        mSmartRefreshLight.autoRefresh()
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        mSmartRefreshLight.autoRefresh()
    }

    override fun showEmpty() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartRefreshLight.finishRefresh()
        mStatusLight.showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        if (any is String) {
            // Collect toggled: flip the flag of the affected device
            val lights = adapter.data!![groupPosition].`object`
            lights?.forEach {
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
            // Any other result is taken to be the full group list and replaces the adapter data.
            adapter.data  = any as MutableList<Group>
            adapter.notifyDataSetChanged()
        }
    }
}
