/*
 * Runs an elevator-call screen. On start it inflates a floor-picker sheet, wraps it in a bottom
 * dialog, and starts a one-second poll of elevator state. It also asks the presenter for elevator
 * info, any existing order and the current state. Every presenter reply comes back through
 * onSuccess, which dispatches on the reply's type to fill the floor list, show the order panel,
 * update the arrow and floor, or reload the order after one is placed. The up, down,
 * departure-floor and arrival-floor buttons share one dialog and one adapter, told apart by
 * isSelectToFloor and direction.
 */
package com.quanebex.entrancelib.mvp.activity.elevator

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.ElevatorInfo
import com.quanebex.entrancelib.data.domain.ElevatorOrderInfo
import com.quanebex.entrancelib.data.domain.ElevatorState
import com.quanebex.entrancelib.mvp.adapter.FloorSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.ElevatorPresenter
import com.quanebex.entrancelib.mvp.view.ElevatorView
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.android.synthetic.main.entrance_activity_elevator_room.*
import org.jetbrains.anko.toast

import java.util.Timer
import java.util.TimerTask

@Route(path = "/elevator/system")
class ElevatorRoomActivity : BaseMVPActivity<ElevatorPresenter>(), ElevatorView {

    /**
     * One adapter serves both departure and arrival picking, so each opener rewrites the items'
     * isSelected flags before showing the dialog.
     */
    private var adapter: FloorSelectAdapter = FloorSelectAdapter()
    /**
     * "-1" means no direction was chosen, and the order request then leaves it out. The down
     * button sets "1" and the up button sets "2".
     */
    private var direction: String = "-1"
    private var mTimer: Timer? = null
    /**
     * Milliseconds, used as both the first delay and the repeat interval of the state poll.
     */
    private val mPeriodTime: Long = 1000
    private var mTvTitle: TextView? = null
    /**
     * Floor ids are kept as strings from the adapter items and turned into Int with toInt only
     * when the order request is built.
     */
    private var currentFromFloor: String? = null
    private var currentToFloor: String? = null

    /**
     * 标志乘客是否已经出发
     */
    var passedFromed = false
    /**
     * Floor shown last, so the floor text is only rewritten when a poll reports a different floor.
     */
    private var lastFloor: Int? = null
    /**
     * True while the dialog picks the arrival floor. It decides which stored floor an item tap
     * writes and which fields the confirm button sends.
     */
    private var isSelectToFloor: Boolean = false

    override fun initView() {
        initTitleBar(mTitleBar, "梯控系统")
        // The tags hold the Boolean toggle state that the click listeners cast with as Boolean, so
        // they must be set before any click.
        mIvDown.tag = false
        mIvUp.tag = false
        mRLOrder.tag = false


        // Must run before createDialog, which returns early while the popup view is still null.
        createPopup()
        //创建Dialog
        createDialog()

        // The first poll fires one second after this call, independent of the three requests
        // below.
        startTimer()

        mPresenter.getElevatorInfo()
        mPresenter.getElevatorOrderInfo()
        mPresenter.getElevatorState()
    }

    private var view: View? = null
    private var mRecyclerFloor: RecyclerView? = null
    /**
     * Inflates the picker only once, guarded by view being null, and wires the confirm and close
     * buttons.
     */
    private fun createPopup() {
        if (view == null) {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.entrance_view_elevator_select, null, false)
            mRecyclerFloor = view?.findViewById(R.id.mRecyclerFloor) as RecyclerView?
            val mIvClose = view?.findViewById(R.id.mIvElevatorClose) as ImageView?
            val mBtnSure = view?.findViewById(R.id.mBtnSure) as Button?
            mTvTitle = view?.findViewById(R.id.mTvTitle) as TextView?
            mRecyclerFloor?.adapter = adapter
            mRecyclerFloor?.layoutManager = LinearLayoutManager(mContext)
            mBtnSure?.clickWithTrigger {
                // The request is only refused when both floors are empty. For example, in arrival
                // mode with a departure floor stored but no arrival chosen, the check passes and
                // param stays empty.
                if (currentFromFloor.isNullOrEmpty()) {
                    if (currentToFloor.isNullOrEmpty()) {
                        toast("请先选择楼层")
                        return@clickWithTrigger
                    }
                }
                val param = hashMapOf<String, Any>()
                // Arrival mode sends only toFloor. Departure mode sends fromFloor, plus direction
                // when up or down set one.
                if (isSelectToFloor) {
                    currentToFloor?.let { param["toFloor"] = it.toInt() }
                } else {
                    if (direction != "-1") {
                        param["direction"] = direction
                    }
                    currentFromFloor?.let { param["fromFloor"] = it.toInt() }
                }

                mPresenter.addElevatorOrder(RequestData(param))
                // Dismissing runs the dismiss listener, which reads isSuccessOrder as it stands
                // now, before the order reply has arrived.
                bottomSheetDialog?.dismiss()
            }
            mIvClose?.clickWithTrigger {
                bottomSheetDialog?.dismiss()
            }
        }
    }

    private var isSuccessOrder = false
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Does nothing if the dialog already exists or the popup view was not inflated.
     */
    private fun createDialog() {
        if (bottomSheetDialog != null) return
        val contentView = view ?: return
        bottomSheetDialog = BottomSheetDialog(mContext, R.style.LightProgressDialog)
        bottomSheetDialog?.setDismissWithAnimation(true)
        // Touches outside the sheet do not close it, so only the close icon, the confirm button or
        // onDestroy dismiss it.
        bottomSheetDialog?.setCanceledOnTouchOutside(false)
        bottomSheetDialog?.setContentView(contentView)
        bottomSheetDialog?.setOnDismissListener {
            // isSuccessOrder is only ever set to true, in the order branch of onSuccess. Once an
            // order has arrived, closing the sheet keeps both buttons disabled. Otherwise they are
            // re-enabled and their icons restored.
            if (isSuccessOrder) {
                mIvDown.isEnabled = false
                mIvUp.isEnabled = false
            } else {
                mIvDown.isEnabled = true
                mIvUp.isEnabled = true
                mIvDown.setImageResource(R.drawable.icon_elevator_down)
                mIvUp.setImageResource(R.drawable.icon_elevator_up)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setStatusBar(Color.parseColor("#FFF4F6F9"))
    }

    override fun initListener() {
        mIvDown.clickWithTrigger {
            mTvTitle?.text = "选择出发的楼层"
            // Each tap flips the tag and passes it to setLayoutParams. The last argument is true
            // for the down button and false for the up button.
            mIvDown.tag = !(mIvDown.tag as Boolean)
            mPresenter.setLayoutParams(mIvDown, mIvDown.tag as Boolean, true)
            direction = "1"
            bottomSheetDialog?.show()
        }
        mIvUp.clickWithTrigger {
            mTvTitle?.text = "选择出发的楼层"
            mIvUp.tag = !(mIvUp.tag as Boolean)
            mPresenter.setLayoutParams(mIvUp, mIvUp.tag as Boolean, false)
            direction = "2"
            bottomSheetDialog?.show()
        }
        mBtnToFloor.clickWithTrigger {
            isSelectToFloor = true
            mTvTitle?.text = "选择到达楼层"
            val data = adapter.data
            // Pre-selects the item whose id equals the stored arrival floor, or clears every
            // selection when none is stored.
            if (currentToFloor.isNullOrEmpty()) {
                data?.forEach {
                    it.isSelected = false
                }
            } else {
                data?.forEach {
                    currentToFloor?.let { current ->
                        it.isSelected = it.id == current
                    }
                }
            }
            adapter.notifyDataSetChanged()
            bottomSheetDialog?.show()
        }
        mBtnModifyFloor.clickWithTrigger {
            // passedFromed comes from the state poll, so departure changes are refused once the
            // poll reports the passenger has set off.
            if (passedFromed) {
                toast("您已出发，无法修改")
                return@clickWithTrigger
            }
            mTvTitle?.text = "选择出发的楼层"
            val data = adapter.data
            if (currentFromFloor.isNullOrEmpty()) {
                data?.forEach {
                    it.isSelected = false
                }
            } else {
                data?.forEach {
                    currentFromFloor?.let { current ->
                        it.isSelected = it.id == current
                    }
                }
            }
            adapter.notifyDataSetChanged()
            // Switches back to departure mode, because the confirm button reads this flag when it
            // builds the request.
            isSelectToFloor = false
            bottomSheetDialog?.show()
        }
        // Single-choice list: only the tapped item may stay selected, and it can be deselected,
        // and deselecting it clears the stored floor id.
        adapter.itemClickLisenter = { _, selectDTO, isSelect ->
            if (isSelectToFloor) {
                // Deselecting clears the stored id for the current mode, leaving the other mode's
                // floor untouched.
                currentToFloor = if (isSelect) selectDTO.id else null
            } else {
                currentFromFloor = if (isSelect) selectDTO.id else null
            }
            adapter.data?.forEach {
                if (it.id == selectDTO.id) {
                    it.isSelected = isSelect
                } else {
                    it.isSelected = false
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_elevator_room
    }

    override fun initPresenterAndView() {
        // Attaching this activity as the view lets presenter results reach onSuccess and the other
        // ElevatorView callbacks.
        mPresenter = ElevatorPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Hides the status and order views, disables both direction buttons and returns both to their
     * unselected layout.
     */
    override fun elevatorError() {
        mIvElevatorError.visibility = View.VISIBLE
        mIvElevatorArrow.visibility = View.GONE
        mTvFloorName.visibility = View.GONE
        mTvHint.visibility = View.GONE
        mRLOrder.visibility = View.GONE
        mIvUp.isEnabled = false
        mIvDown.isEnabled = false
        mPresenter.setLayoutParams(mIvDown, false, true)
        mPresenter.setLayoutParams(mIvUp, false, false)
    }

    /**
     * Clears the stored floors and selections only if the order panel was showing. It then always
     * returns to departure mode, hides the panel and re-enables both buttons. isSuccessOrder is
     * left unchanged.
     */
    private fun reset() {
        if (mRLOrder.visibility == View.VISIBLE) {
            LogUtils.e(currentFromFloor)
            currentFromFloor = null
            currentToFloor = null
            adapter.data?.forEach {
                it.isSelected = false
            }

            adapter.notifyDataSetChanged()

        }
        mTvTitle?.text = "选择出发的楼层"
        passedFromed = false
        isSelectToFloor = false
        mRLOrder.visibility = View.GONE
        mTvHint.visibility = View.GONE

        mIvUp.isEnabled = true
        mIvDown.isEnabled = true
        mPresenter.setLayoutParams(mIvDown, false, true)
        mPresenter.setLayoutParams(mIvUp, false, false)
    }


    override fun onSuccess(any: Any) {
        when (any) {
            is ElevatorState -> {
                // A null or false status is handled as an elevator fault. passedFrom is set on the
                // reply object, but passedFromed is not updated in this branch.
                if (any.status == null || any.status == false) {
                    any.passedFrom = true//电梯错误
                    elevatorError()
                } else {
                    // Only an explicit false resets the screen. A null ifOrdered leaves the
                    // current order display as it is.
                    if (any.ifOrdered == false) {
                        reset()
                    }
                    // "2" loads the shang drawable, "1" loads xia, and any other value hides the
                    // arrow.
                    when (any.direction) {
                        "2" -> {
                            mIvElevatorArrow.visibility = View.VISIBLE
                            Glide.with(mContext as FragmentActivity).load(R.drawable.shang)
                                .into(mIvElevatorArrow)
                        }
                        "1" -> {
                            mIvElevatorArrow.visibility = View.VISIBLE
                            Glide.with(mContext as FragmentActivity).load(R.drawable.xia)
                                .into(mIvElevatorArrow)
                        }
                        else -> {
                            mIvElevatorArrow.visibility = View.GONE

                        }
                    }
                    // If polls report 5, 5, 6, the text is set for 5 and for 6 only. A null floor
                    // shows an empty string.
                    if (any.floor != lastFloor) {
                        mTvFloorName.setText(any.floor?.toString() ?: "")
                    }
                    lastFloor = any.floor

                    passedFromed = any.passedFrom
                }
            }
            is ElevatorInfo -> {
                mTvLocation.text = any.address ?: "暂无"
                // allFloors is a comma-separated string, so "1,2,3" becomes ["1","2","3"] before
                // the presenter turns it into adapter items.
                any.allFloors?.let { adapter.data = mPresenter.getData(it.split(",")) }
            }
            is ElevatorOrderInfo -> {
                mRLOrder.visibility = View.VISIBLE
                mTvHint.visibility = View.VISIBLE
                mBtnModifyFloor.text = mPresenter.setText("出发楼层\n" + (any.fromFloor ?: "暂无") + "楼")
                // Storing the order's floors lets the modify and arrival buttons pre-select them
                // when the dialog reopens.
                currentFromFloor = any.fromFloor

                currentToFloor = any.toFloor
                if (any.toFloor.isNullOrEmpty()) {
                    mBtnToFloor.text = mPresenter.setText("到达楼层\n未选择")
                } else {
                    mBtnToFloor.text =
                        mPresenter.setText("到达楼层\n" + any.toFloor + "楼")
                }
                // From here on, closing the sheet leaves both direction buttons disabled.
                isSuccessOrder = true
                // Highlights the button that matches the order's direction and unhighlights the
                // other, then disables both. Any other value leaves the buttons unchanged.
                when (any.direction) {
                    "1" -> {
                        mPresenter.setLayoutParams(mIvDown, true, true)
                        mPresenter.setLayoutParams(mIvUp, false, false)
                        mIvUp.isEnabled = false
                        mIvDown.isEnabled = false
                    }
                    "2" -> {
                        mPresenter.setLayoutParams(mIvUp, true, false)
                        mPresenter.setLayoutParams(mIvDown, false, true)
                        mIvUp.isEnabled = false
                        mIvDown.isEnabled = false
                    }
                }
            }
            is String -> {
                // A String reply is handled as a placed order: direction is cleared and the order
                // is fetched again, so the order branch fills the panel.
                direction = "-1"
                mPresenter.getElevatorOrderInfo()
            }
        }

    }


    /**
     * 定时拉取电梯状态
     */
    private fun startTimer() {
        // The task runs on the Timer's own background thread, so getElevatorState is called off
        // the main thread. An existing Timer is reused.
        if (mTimer == null) {
            mTimer = Timer()
        }
        mTimer!!.schedule(object : TimerTask() {
            override fun run() {
                mPresenter.getElevatorState()
            }
        }, mPeriodTime, mPeriodTime)
    }

    private fun cancelTimer() {
        // A cancelled Timer cannot be scheduled again, so the field is cleared and startTimer
        // would create a new one.
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the state poll and drops the popup view and dialog when the activity is destroyed.
        view = null
        cancelTimer()
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }
}
