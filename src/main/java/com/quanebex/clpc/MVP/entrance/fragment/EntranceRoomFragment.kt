/*
 * Lists the rolling-shutter devices of an Entrance in a scaling, centre-snapping carousel and
 * sends open or close commands for them through EntranceRoomPresenter. setData filters the
 * entrance's devices into rolls, initView in onStart hands that list to the adapter, and
 * initListener wires three click paths that fill the shared request map and call controlRoll. A
 * Boolean result in onSuccess rewrites the selected device's state and rebinds the list.
 * controlFailure and onError undo the toggled switch through controlSwitch, or rebind from rolls
 * when no switch was recorded, and onCreateView must run before onStart because initView uses the
 * helpers it builds.
 */
package com.quanebex.clpc.MVP.entrance.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.layoutManage.CenterSnapHelper
import com.quanebex.baselib.utils.layoutManage.ScaleLayoutManager
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.entrance.adapter.EntranceDoorAdapter
import com.quanebex.clpc.MVP.entrance.presenter.EntranceRoomPresenter
import com.quanebex.clpc.MVP.entrance.view.EntranceRoomView
import com.quanebex.clpc.R
import com.quanebex.entrancelib.data.domain.Ble
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.clpc.data.domain.EntranceUser
import com.kyleduo.switchbutton.SwitchButton

class EntranceRoomFragment : BaseMvpFragment<EntranceRoomPresenter>(),EntranceRoomView {

    private lateinit var adapter: EntranceDoorAdapter
    private lateinit var centerSnapHelper: CenterSnapHelper
    private lateinit var carouselLayoutManager: ScaleLayoutManager
    /**
     * Switch toggled by the last itemClick; the onBtnOpen and onBtnClose paths set it to null so a
     * failure rebinds the list instead of flipping a switch.
     */
    var currentBtn: SwitchButton? =null
    /**
     * Device of the last command; onSuccess finds the entry in rolls by matching its bleId.
     */
    var selectBle: Ble? = null
    var user: EntranceUser? = null
    /**
     * One map reused by every command, so each path clears it before putting handle, userId and
     * deviceId.
     */
    var request: HashMap<String,Any> = hashMapOf()
    /**
     * Only devices whose is_rolling is true, filled by getRollList; the adapter is given this same
     * list.
     */
    var rolls = mutableListOf<Ble>()
    private var entrance: Entrance? =null
    override fun initPresenterAndView() {
        mPresenter= EntranceRoomPresenter()
        mPresenter?.attachView(this)
    }

    override fun loginSuccess(user: EntranceUser) {

    }

    override fun showQRCode(entrance: Entrance) {

    }

    override fun controlFailure() {
        toast("操作失败")
        hideDialog()
        controlSwitch()
    }

    /**
     * Reverts the switch without firing its listener, e.g. a switch turned on for an open command
     * goes back to off when that command fails.
     */
    private fun controlSwitch() {
        if (currentBtn != null) {
            if (currentBtn!!.isChecked) {
                currentBtn!!.setCheckedNoEvent(false)
            }else {
                currentBtn!!.setCheckedNoEvent(true)
            }
        }else {
            // With no recorded switch, rebinding from rolls redraws each row from its stored
            // state, which onSuccess did not change.
            adapter.bles= this!!.rolls!!
            adapter.notifyDataSetChanged()
        }
    }

    override fun onError(text: String) {
        super.onError(text)
        controlSwitch()
    }

    /**
     * Only a Boolean result is handled; any other type leaves the list untouched.
     */
    override fun onSuccess(any: Any) {
        when(any) {
            is Boolean ->{
                rolls.forEach {
                    if (it!!.bleId== selectBle?.bleId){
                        // A true result marks the device open as "1", a false result closed as
                        // "0", the same codes itemClick reads.
                        if (any== true) {
                            it.state = "1"
                        }else {
                            it.state = "0"
                        }
                    }
                }
                adapter.bles= this!!.rolls!!
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Stores the user whose userId goes into every request, then rebuilds rolls from the entrance.
     */
    fun setData(user: EntranceUser, entrance: Entrance) {
        this.user = user
        this.entrance = entrance
        getRollList()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        centerSnapHelper = CenterSnapHelper()

        //  创建居中回弹的LayoutManage
        carouselLayoutManager = ScaleLayoutManager.Builder(context,
            DensityUtils.dp2px(context, 10f)
        ).setMinScale(0.8f).setMoveSpeed(1.0f).build()
        // Turns off wrap-around so the carousel stops at the first and last device.
        carouselLayoutManager!!.infinite = false
        return inflater.inflate(R.layout.fragment_entrance_room, container, false)
    }

    override fun onStart() {
        super.onStart()
        initView()
        initListener()
    }

    private fun initListener() {
        adapter.setOnAdapterItemClickListener(object : EntranceDoorAdapter.OnAdapterItemClickListener{
            override fun itemClick(position: Int, ble: Ble, buttonView: SwitchButton) {
                // An empty rolls list means there is nothing to control, so a toast is shown and
                // no command is sent.
                if (rolls!!.size==0) {
                    toast("暂无权限")
                    return
                }
                this.let {
                    selectBle = ble
                    currentBtn = buttonView
                }
                request.clear()
                // State "1" means open: closing asks for confirmation first, while any other state
                // sends an open command at once.
                if (TextUtils.equals(ble.state, "1")){
                    AlertView("关闭卷闸门", "确认关闭卷闸门？", "否", arrayOf("是"), null,context, AlertView.Style.Alert, object :
                        OnItemClickListener {
                        override fun onItemClick(o: Any?, position: Int) {
                            when(position) {
                                0 -> {
                                    request.put("handle",false)
                                    request.put("userId",user!!.userId)
                                    request.put("deviceId",ble.bleId!!)
                                    mPresenter?.controlRoll(request,false)

                                }
                                -1 ->{
                                    buttonView.setCheckedNoEvent(true)
                                }
                            }
                        }

                    }).setCancelable(false).setBackEnable(false).show()
                }else{
                    request.put("handle",true)
                    request.put("userId",user!!.userId)
                    request.put("deviceId",ble.bleId!!)
                    mPresenter?.controlRoll(request,true)

                }
            }

        })
        // Like itemClick, this path clears request and records selectBle; currentBtn is reset so
        // a failure rebinds the list from rolls.
        adapter.onBtnClose = { ble, _ ->
            AlertView("关闭卷闸门", "确认关闭卷闸门？", "否", arrayOf("是"), null,context, AlertView.Style.Alert, object :
                OnItemClickListener {
                // Only position 0 sends the close command; any other choice leaves state and
                // request unchanged.
                override fun onItemClick(o: Any?, position: Int) {
                    when(position) {
                        0 -> {
                            selectBle = ble
                            currentBtn = null
                            request.clear()
                            request.put("handle",false)
                            request.put("userId",user!!.userId)
                            request.put("deviceId",ble.bleId!!)
                            mPresenter?.controlRoll(request,false)
                        }
                    }
                }

            }).setCancelable(false).setBackEnable(false).show()
        }

        // Opening needs no confirmation and sends the command straight away.
        adapter.onBtnOpen = { ble, _ ->
            selectBle = ble
            currentBtn = null
            request.clear()
            request.put("handle",true)
            request.put("userId",user!!.userId)
            request.put("deviceId",ble.bleId!!)
            mPresenter?.controlRoll(request,true)
        }
    }

    /**
     * Returns without touching either list when no entrance has been set; otherwise both lists are
     * cleared, so repeated calls do not duplicate entries.
     */
    private fun getRollList() {
        if (entrance==null) return
        rollName.clear()
        rolls.clear()
        if (entrance!!.bles!=null&&entrance!!.bles!=null) {
            entrance!!.bles!!.forEach {
                if (it!!.is_rolling) {
                    rolls.add(it!!)
                }
            }
        }
        // rollName holds the device names in the same order as rolls.
        if (rolls.size>0) {
            rolls.forEach {
                rollName.add(it!!.bleName!!)
            }
        }
    }
    private val rollName = mutableListOf<String>()


    /**
     * Attaches the layout manager and snap helper made in onCreateView to the RecyclerView, then
     * builds the adapter over rolls.
     */
    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.mRecyclerEntrance).layoutManager = this!!.carouselLayoutManager
        this!!.centerSnapHelper!!.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerEntrance))
        adapter = EntranceDoorAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerEntrance).adapter= adapter
        adapter.bles= rolls!!
    }
}
