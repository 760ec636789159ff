/*
 * Shows one area's device groups in a pull-to-refresh list. From that list the user can switch a
 * whole group or one device on and off, mark a device as a favorite, delete or edit a group
 * through a popup, and add a new group. Every reload runs through the refresh layout: its listener
 * calls accessWeb, which picks the presenter query from the type argument, and the presenter
 * answers through the LightView callbacks. onSuccess tells replies apart by runtime type.
 * groupPosition and currentDevice carry the tapped row from the click to the favorite reply.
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
import kotlinx.android.synthetic.main.fragment_socketarrayroom.*

/**
 *    desc   : 插座阵列fragment
 */
class SocketArrayRoomFragment() : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(area: Area, type: String) : this() {
        // The getters below read these two keys, "area" and "type", back from the arguments.
        arguments = Bundle().apply { putParcelable("area", area); putString("type", type) }
    }
    // Read from the arguments on every access. This throws if the fragment was created through the
    // empty constructor with no arguments.
    val area get() = requireArguments().getParcelable<Area>("area")!!
    private val type get() = requireArguments().getString("type")!!

    private lateinit var adapter: LightFragmentArrayAdapter
    private var currentDevice: LightDevice? = null
    var mTvDel: TextView? = null
    var mTvEdit: TextView? = null
    var popupWindow: PopupWindow? = null

    //选中组所在位置
    private var groupPosition = -1
    // Shared by the favorite and group-switch handlers. Each handler clears it first, so keys from
    // one request never reach the other.
    private val data by lazy { HashMap<String, Any>() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_socketarrayroom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = LightFragmentArrayAdapter().apply {
            // The adapter type is always "SOCKET", whatever type argument was passed in.
            type = "SOCKET"
        }
        // A zero change duration removes the cross-fade when notifyItemChanged rebinds a row after
        // a favorite toggle.
        mRecyclerLight.itemAnimator?.changeDuration = 0
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(requireActivity())
        mSmartRefreshLight.setEnableLoadMore(false)
        // Any event on this channel reloads the list; the posted Int itself is ignored. The
        // observer is bound to the fragment's lifecycle.
        LiveEventBus.get("BUS_LIGHT_ARRAY", Int::class.java).observe(this, {
            mSmartRefreshLight.autoRefresh()
        })

        initListener()
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, for example on return from LightArrayActivity.
        mSmartRefreshLight.autoRefresh()
    }

    private fun initListener() {
        adapter.onMoreOperate = { group, position ->
            if (popupWindow == null) {
                // The popup and its two text views are built only once and then reused. Their
                // click handlers are set again on each open, so they act on the group just tapped.
                val view =
                    LayoutInflater.from(requireActivity())
                        .inflate(R.layout.entrance_light_edit_array, null)
                popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                mTvDel = view.findViewById(R.id.mTvDel)
                mTvEdit = view.findViewById(R.id.mTvEdit)
                // Restores the window alpha, which is dimmed to 0.8 just before the popup is
                // shown.
                popupWindow?.setOnDismissListener {
                    val params = requireActivity().window?.attributes
                    params?.alpha = 1f
                    requireActivity().window?.attributes = params
                }

                //设置PopupWindow外部区域是否可触摸
                popupWindow?.isOutsideTouchable = true
            }
            mTvDel?.clickWithTrigger {
                mPresenter.delGroup(group.groupId!!)
                popupWindow?.dismiss()
            }
            mTvEdit?.clickWithTrigger {
                LightArrayActivity.launch(requireActivity(), group, area,"SOCKET")
                popupWindow?.dismiss()
            }
            popupWindow?.setBackgroundDrawable(ColorDrawable())
            val params = requireActivity().window?.attributes
            params?.alpha = 0.8f
            requireActivity().window?.attributes = params
            popupWindow?.showAtLocation(
                (requireActivity().findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0),
                Gravity.CENTER,
                0,
                0
            )

        }

        // Stores the row and the device for the String branch of onSuccess. The status asks for
        // the opposite of the current state: isCollect false sends 1, and true sends 0.
        adapter.onCollectListener = { data, position ->
            groupPosition = position
            currentDevice = data
            this.data.clear()
            this.data["systemCode"] = type
            this.data["status"] = if (!data.isCollect) 1 else 0
            this.data["pointDeviceId"] = data.pointDeviceId!!
            mPresenter.collect(this.data)
        }

        adapter.onCheckedChangeListener = { systemCode, isOpen, list ->
            if (systemCode != null && list != null) {
                data.clear()
                data["list"] = list
                data["openOrClose"] = isOpen
                val requestData = RequestData(data)
                mPresenter.openGroup(requestData)
            }
        }

        // groupPosition is stored here, but controlSuccess and controlFailure both ignore position
        // and reload the whole list.
        adapter.onItemCheckedChangeListener = { group, position, device, isOpen ->
            groupPosition = position
            mPresenter.commonLightISRT(group, device, isOpen)
        }
        mSmartRefreshLight.setOnRefreshListener {
            accessWeb()
        }

        mRLAddArray.clickWithTrigger {
            LightArrayActivity.launch(requireActivity(), null, area, "SOCKET")
        }
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
        // Success and failure both reload, so the switches show the state the server returned.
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
        when (any) {
            is String -> {
                //收藏、取消收藏成功
                adapter.data!![groupPosition].`object`?.forEach {
                    if (it.pointDeviceId == currentDevice?.pointDeviceId) {
                        it.isCollect = !it.isCollect
                    }
                }
                adapter.notifyItemChanged(groupPosition)
            }
            is Int -> {
                mSmartRefreshLight.autoRefresh()
            }
            else -> {
                mSmartRefreshLight.finishRefresh()
                mStatusLight.showContent()
                // Any other reply is treated as the full group list and replaces the adapter data.
                adapter.data = any as MutableList<Group>
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun accessWeb() {
        // "SOCKET" queries socket groups by systemCode, and "ILS" loads all groups. "ACMS" and any
        // other type send no request.
        when (type) {
            "SOCKET" -> {
                val commConstantData = HashMap<String, Any>()
                commConstantData["systemCode"] = "SOCKET"
                mPresenter.getSocketGroup(commConstantData)
            }
            "ILS" -> {
                mPresenter.getAllGroup()
            }
            "ACMS" -> {
            }
        }

    }
}
