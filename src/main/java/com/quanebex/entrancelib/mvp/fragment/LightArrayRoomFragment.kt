/*
 * Shows the light groups of one area in a pull-to-refresh list and passes the user's group, device
 * and favourite actions to a LightFragmentPresenter. Each refresh calls accessWeb, which picks the
 * group request by the stored type. The presenter answers through the LightView callbacks, and
 * onSuccess tells the replies apart by their runtime type. Adapter callbacks store the touched row
 * in groupPosition and currentDevice before a request, so the reply can update that row alone. A
 * popup offers delete and edit for a group, and control replies, bus events and each resume start
 * a fresh refresh.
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
import com.quanebex.entrancelib.mvp.adapter.LightFragmentArrayAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_lightarrayroom.*

class LightArrayRoomFragment() :
    BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(area: Area, type: String) : this() {
        // Both values are needed: the getters below call requireArguments and use !!, so reading
        // area or type without these arguments throws.
        arguments = Bundle().apply { putParcelable("area", area); putString("type", type) }
    }
    val area get() = requireArguments().getParcelable<Area>("area")!!
    private val type get() = requireArguments().getString("type")!!
    // Shared by the favourite and group-switch requests; each one clears it first so that keys
    // left by the other request are not sent along.
    private val data = HashMap<String, Any>()//请求参数
    private lateinit var adapter: LightFragmentArrayAdapter
    // Matched by pointDeviceId in onSuccess to flip the favourite flag of the same device.
    private var currentDevice: LightDevice? = null//当前点击的设备
    // Index of the group row last touched by a favourite or single-device switch; onSuccess uses
    // it to find and redraw that row.
    private var groupPosition: Int = -1//二级分组下标

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_lightarrayroom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LightFragmentArrayAdapter()
        (mRecyclerLight.itemAnimator)?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(requireActivity())
        mSmartRefreshLight.setEnableLoadMore(false)

        // Any value posted under this key reloads the list; the observer follows the fragment's
        // lifecycle.
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java).observe(this) {
            mSmartRefreshLight.autoRefresh()

        }
        initListener()
    }

    // Reloads on every resume, so changes made in LightArrayActivity appear when the user comes
    // back.
    override fun onResume() {
        super.onResume()
        mSmartRefreshLight.autoRefresh()
    }

    /**
     * 初始上Presenter
     */
    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    var popupWindow: PopupWindow? = null
    var mTvDel: TextView? = null
    var mTvEdit: TextView? = null
    private fun initListener() {
        // The popup and its two text views are built once and then reused. The click handlers are
        // set again on every call so that they act on the group just tapped. The window is then
        // dimmed to alpha 0.8 and the popup is shown centred over the first child of the content
        // view; dismissing it restores alpha 1.
        adapter.onMoreOperate = { group, position ->
            if (popupWindow == null) {
                val inflate =
                    LayoutInflater.from(requireActivity()).inflate(R.layout.entrance_light_edit_array, null)
                popupWindow = PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = inflate.findViewById(R.id.mTvDel)
                mTvEdit = inflate.findViewById(R.id.mTvEdit)

                //设置popupWindow取消监听，并在PopupWindow取消时修改透明度还原
                popupWindow!!.setOnDismissListener {
                    val attributes = requireActivity().window?.attributes
                    attributes?.alpha = 1f
                    requireActivity().window?.attributes = attributes
                }
                popupWindow!!.isOutsideTouchable = true
            }

            mTvDel?.let {
                it.clickWithTrigger {
                    val groupId = group.groupId
                    mPresenter.delGroup(groupId!!)
                    popupWindow!!.dismiss()
                }
            }

            mTvEdit?.let {
                it.clickWithTrigger {
                    LightArrayActivity.launch(requireActivity(), group, area, "ILS")
                    popupWindow!!.dismiss()
                }
            }


            // 设置popupWindow显示为透明色，如果不设置则触发外部点击事件时仍然会显示
            popupWindow!!.setBackgroundDrawable(ColorDrawable())

            // 设置背景不透明度
            val attributes = requireActivity().window?.attributes
            attributes?.alpha = 0.8f
            requireActivity().window?.attributes = attributes

            val rootView =
                requireActivity().findViewById<View>(android.R.id.content) as? ViewGroup
            val parentView = rootView?.getChildAt(0)
            popupWindow!!.showAtLocation(parentView, Gravity.CENTER, 0, 0)
        }

        // status is 1 when the device is not yet a favourite and 0 when it is; for example,
        // isCollect false sends 1.
        adapter.onCollectListener = { device, position ->
            groupPosition = position
            currentDevice = device
            data.clear()
            data["systemCode"] = type
            data["status"] = if (!device.isCollect) 1 else 0
            data["pointDeviceId"] = device.pointDeviceId!!
            mPresenter.collect(data)
        }

        // Switches a whole group on or off; nothing is sent unless both the view and the device
        // list are present.
        adapter.onCheckedChangeListener = { checkedView, isChecked, object1 ->
            if (checkedView != null && object1 != null) {
                data.clear()
                data["list"] = object1
                data["openOrClose"] = isChecked
                val requestData = RequestData(data)
                mPresenter.openGroup(requestData)
            }
        }

        /**
         * 单个设备点击开关事件
         */
        adapter.onItemCheckedChangeListener = { checkView, groupPosition, position, isChecked ->
            this.groupPosition = groupPosition
            mPresenter.commonLightISRT(checkView, position, isChecked)
        }

        // Pull-to-refresh and every autoRefresh call end up here.
        mSmartRefreshLight.setOnRefreshListener {
            accessWeb()
        }

        mRLAddArray.clickWithTrigger {
            LightArrayActivity.launch(requireActivity(), null, area, "ILS")
        }
    }

    /**
     * 控制成功
     */
    override fun controlSuccess(position: Int, isChecked: Boolean) {
        // The list is reloaded after the toast so that the switches show the current device
        // states.
        toast("下发成功")
        mSmartRefreshLight.autoRefresh()
    }

    // A failure also reloads, so a switch the user flipped goes back to the state the list
    // returns.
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

    // A String reply is taken as a favourite result: the matching device in the stored group flips
    // isCollect, and only that row is redrawn. An Int reply reloads the list. Any other reply is
    // used as the full group list.
    override fun onSuccess(any: Any) {
        if (any is String) {
            val data = adapter.data!!
            data[groupPosition].`object`?.forEach { device ->
                if (device.pointDeviceId == currentDevice?.pointDeviceId) {
                    device.isCollect = !device.isCollect
                }
            }
            adapter.notifyItemChanged(groupPosition)
        } else if (any is Int) {
            mSmartRefreshLight.autoRefresh()
        } else {
            mSmartRefreshLight.finishRefresh()
            mStatusLight.showContent()
            val list = any as MutableList<Group>
            // The whole list is replaced, so every row is redrawn.
            adapter.data = list
            adapter.notifyDataSetChanged()
        }
    }

    private fun accessWeb() {
        // ILS asks for all groups, and SOCKET asks for groups with systemCode "SOCKET". ACMS and
        // unknown types send no request.
        when (type) {
            "ILS" -> {
                mPresenter.getAllGroup()
            }
            "SOCKET" -> {
                val map = HashMap<String, Any>()
                map["systemCode"] = "SOCKET"
                mPresenter.getSocketGroup(map)
            }
            "ACMS" -> {
            }
        }

    }
}
