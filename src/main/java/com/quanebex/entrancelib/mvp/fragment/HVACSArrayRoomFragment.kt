/*
 * Shows a pull-to-refresh list of HVAC device groups for one area, where the user can switch
 * devices, mark them as collected, and edit, add or delete groups. Refreshes from a pull, from
 * onResume, from the "BUS_LIGHT_ARRAY" event, or after a control reply all reach getHAVCGroup
 * through the refresh listener. The presenter answers through onSuccess, showEmpty or
 * showNetWorkError. onSuccess tells the results apart by type: a String updates one collected
 * flag, an Int triggers a reload, and anything else is taken as the group list. A collect request
 * stores the group position and device first, so its reply can update that one row.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Group
import com.quanebex.entrancelib.mvp.activity.light.LightArrayActivity
import com.quanebex.entrancelib.mvp.adapter.HVACArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_hvacsarrayroom.*

class HVACSArrayRoomFragment() : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(area: Area) : this() {
        arguments = Bundle().apply { putParcelable("area", area) }
    }
    // Throws if the arguments lack "area", so the fragment is only usable when created through the
    // Area constructor.
    val area get() = requireArguments().getParcelable<Area>("area")!!

    private lateinit var adapter: HVACArrayAdapter
    // Stays -1 until onCollectListener sets it; the String branch of onSuccess indexes
    // adapter.data with it.
    private var groupPosition = -1
    private var currentDevice: LightDevice? = null

    // A single map reused for every collect request and cleared before each one is filled.
    private val data = HashMap<String, Any>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hvacsarrayroom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = HVACArrayAdapter()

        // With a zero change duration, notifyItemChanged redraws a row without a crossfade.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(requireActivity())
        mSmartRefreshLight.setEnableLoadMore(false)

        // The observer is tied to this fragment's lifecycle, and any Int posted on this key starts
        // a reload.
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java).observe(this) {
            mSmartRefreshLight.autoRefresh()
        }

        initListener()
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        mSmartRefreshLight.autoRefresh()
    }

    var popupWindow: PopupWindow? = null
    var mTvEdit: TextView? = null
    var mTvDel: TextView? = null

    private fun initListener() {

        adapter.onMoreOperate = { group, _ ->
            // 首次使用时创建分组操作弹窗
            if (popupWindow == null) {
                // The popup is built only on the first tap and then reused, so later taps only
                // rebind its handlers and show it.
                val inflate = LayoutInflater.from(requireActivity()).inflate(R.layout.entrance_light_edit_array, null)
                popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = inflate.findViewById(R.id.mTvDel)
                mTvEdit = inflate.findViewById(R.id.mTvEdit)
                // Showing the popup dims the activity window to 0.8 alpha, and this listener
                // restores it to 1 when the popup closes.
                popupWindow!!.setOnDismissListener {
                    val lp = requireActivity().window?.attributes
                    lp?.alpha = 1f
                    requireActivity().window?.attributes = lp
                }
                popupWindow!!.isOutsideTouchable = true
            }
            mTvDel?.clickWithTrigger {
                //删除分组
                mPresenter.delGroup(group.groupId!!)
                // The click handlers are reassigned on every tap, so this dismiss follows a delete
                // request for the group that was just tapped.
                popupWindow!!.dismiss()
            }

            mTvEdit?.clickWithTrigger {
                //编辑分组
                LightArrayActivity.launch(requireActivity(), group,area, "ACMS")
                popupWindow!!.dismiss()
            }

            popupWindow!!.setBackgroundDrawable(ColorDrawable())
            val lp = requireActivity().window?.attributes
            lp?.alpha = 0.8f
            requireActivity().window?.attributes = lp
            popupWindow!!.showAtLocation((requireActivity().findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.CENTER, 0, 0)
        }

        // status is the inverse of the current flag: a device with isCollect true sends 0,
        // otherwise 1.
        adapter.onCollectListener = { device, groupPosition ->
            this@HVACSArrayRoomFragment.groupPosition = groupPosition
            this@HVACSArrayRoomFragment.currentDevice = device
            data.clear()
            data["systemCode"] = "ACMS"
            data["status"] = if (!device.isCollect) 1 else 0
            data["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(data)
        }

        // Position 0 is passed, but controlSuccess and controlFailure ignore it and just reload
        // the list.
        adapter.onCheckedChangeListener = { data, checked ->
            mPresenter.controlHVAC(RequestData(data),0,checked)
        }

        //下拉刷新
        mSmartRefreshLight.setOnRefreshListener {
            accessWeb()
        }

        mRLAddArray.clickWithTrigger {
            LightArrayActivity.launch(requireActivity(), null,area, "ACMS")
        }
    }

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
        if(any is String){
            // Flips isCollect for the matching device in the stored group, so a device shown as
            // collected becomes uncollected, and then only that row is redrawn.
            adapter.data!![groupPosition].`object`?.forEach {
                if(it.pointDeviceId == currentDevice?.pointDeviceId){
                    it.isCollect = !it.isCollect
                }
            }
            adapter.notifyItemChanged(groupPosition)
        }else if(any is Int){
            mSmartRefreshLight.autoRefresh()
        }else{
            mSmartRefreshLight.finishRefresh()
            mStatusLight.showContent()
            // Any result that is neither a String nor an Int replaces the adapter data as the full
            // group list.
            adapter.data = any as MutableList<Group>
            adapter.notifyDataSetChanged()
        }
    }
    private fun accessWeb() {
        // The only place that fetches groups, and every refresh path ends here.
        mPresenter.getHAVCGroup()
    }


}
