/*
 * Lets a user authorize a visitor by collecting arrival and leave times, a visit purpose, the
 * visitor's name and phone, and the doors to open, then hands these to the presenter. When the
 * presenter succeeds, it opens a QR code screen. initView reads the entrance and user from the
 * launching intent. The click listeners then update the shared fields arriveTime, leaveTime and
 * arriveAim. Door choice goes to DoorSelectActivity and comes back through onActivityResult into
 * selectBles. getQRCode checks all of these before building the request, so the entrance extras
 * must be present before any listener runs.
 */
package com.quanebex.clpc.MVP.entrance.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog

import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.MVP.entrance.presenter.VisitorAuthPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.AuthorizationVisitor
import com.quanebex.entrancelib.data.domain.Ble
import com.quanebex.entrancelib.data.domain.Entrance
import com.quanebex.entrancelib.mvp.activity.entrance.VisitorQRCodeActivity
import com.quanebex.clpc.data.domain.EntranceUser

import kotlinx.android.synthetic.main.activity_visitor_auth.*

import java.util.Calendar
import java.util.Date

class VisitorAuthActivity : BaseMVPActivity<VisitorAuthPresenter>(), BaseView {

    /**
     * Stays null until a door selection comes back; getQRCode refuses to proceed while it is null,
     * and deviceId_2 reads it.
     */
    private var selectBles: ArrayList<Ble>? = null

    override fun initLayout() = R.layout.activity_visitor_auth

    override fun initView() {
        //访客授权
        val titleBar = findViewById<TitleBar>(R.id.mTitleBar)
        initTitleBar(titleBar, ResourceUtils.getString(R.string.authorization_visitor))

        // Both extras are required; the lateinit fields assigned here are used later by getBles,
        // getQRCode and onActivityResult.
        entranceUser = intent.getParcelableExtra("entranceUser") as EntranceUser
        entrance = intent.getParcelableExtra("entrance") as Entrance
        findViewById<TextView>(R.id.mTvAuthorArriveTime).text =
            TimeUtils.milliseconds2String(System.currentTimeMillis())
        mTvLeaveTime.text = TimeUtils.milliseconds2String(leaveTime, TimeUtils.DEFAULT_SDF2)
        mTvAuthorArriveTime.text = TimeUtils.milliseconds2String(arriveTime, TimeUtils.DEFAULT_SDF2)
        mMvOranginName.rightText = entranceUser.organName ?: ""

        mEtVisitAim.visibility = View.GONE
    }

    override fun initListener() {
        mLlAuthorTime.setOnClickListener {
            PickViewUtils.getDate(mContext as Activity, object :
                PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    // Picking an arrival always resets the leave time to one hour later,
                    // discarding any leave time chosen before. For example, an arrival of 10:00
                    // gives a leave time of 11:00.
                    arriveTime = selectDate.time
                    leaveTime = arriveTime + one_hour
                    mTvAuthorArriveTime.text =
                        TimeUtils.milliseconds2String(arriveTime, TimeUtils.DEFAULT_SDF2)
                    mTvLeaveTime.text =
                        TimeUtils.milliseconds2String(leaveTime, TimeUtils.DEFAULT_SDF2)

                }
            })
        }

        mLlLeaveTime.setOnClickListener {
            val calendar = Calendar.getInstance()
            // The leave picker opens at the current leave time rather than at now.
            calendar.time = Date(leaveTime)
            PickViewUtils.getDate(mContext as Activity, calendar, object :
                PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    leaveTime = selectDate.time
                    mTvLeaveTime.text =
                        TimeUtils.milliseconds2String(leaveTime, TimeUtils.DEFAULT_SDF2)

                }
            })
        }

        mMvVisitAim.setOnClickListener { showDialogOfVisitAim() }

        mMvAddress.setOnClickListener {
            // The door picker opens only when the entrance carries a door list.
            if (entrance?.bles != null) {
                DoorSelectActivity.launch(this, getBles())
            }

        }
    }

    private fun getBles(): ArrayList<Ble> {
        // On the first selection, doors whose is_rolling() returns true are left out of the list
        // offered.
        if (selectBles == null) {
            return entrance.bles!!
                .filterNot {
                    it.is_rolling()
                } as ArrayList<Ble>
        } else {
            // Mark the doors that were already chosen
            entrance.bles!!.forEach { ble ->
                selectBles!!.forEach { selectBle ->
                    if (TextUtils.equals(ble.bleId, selectBle.bleId)) {
                        ble.selected = true
                    }
                }
            }
        }
        // In this branch the full entrance list is returned, including rolling doors.
        return entrance.bles!! as ArrayList<Ble>
    }

    /**
     * -1 means no purpose has been chosen; otherwise it holds the sheet position, 0 to 3, in the
     * order the items were added.
     */
    private var arriveAim = -1

    private fun showDialogOfVisitAim() {
        BottomSheetDialog.BottomListSheetBuilder(this)
            .addItem(getString(R.string.order_work))
            .addItem(getString(R.string.order_sales))
            .addItem(getString(R.string.order_interview))
            .addItem(getString(R.string.order_extra))
            .setOnSheetItemClickListener { dialog, itemView, position, tag ->
                dialog.dismiss()
                mMvVisitAim.rightText = tag
                arriveAim = position
            }
            .build()
            .show()
    }

    /**
     * Defaults put the arrival one minute (60,000 ms) after construction and the leave 3,600,000
     * ms after that.
     */
    private var one_hour: Int = 60 * 60 * 1000
    private var arriveTime: Long = System.currentTimeMillis() + 60 * 1000
    private var leaveTime: Long = arriveTime + one_hour

    override fun initPresenterAndView() {
        mPresenter = VisitorAuthPresenter()
        mPresenter.attachView(this)

    }


    /**
     * The result is cast to AuthorizationVisitor, and its url is passed to the QR screen together
     * with the phone number that was entered.
     */
    override fun onSuccess(any: Any) {
        VisitorQRCodeActivity.launch(
            mContext, (any as AuthorizationVisitor).url!!, "生成二维码",
            mEtPhone.text.toString()
        )
    }


    private fun isEtEnable(): Boolean {
        return !(mEtAuthorName.text.isNullOrEmpty()
                || mEtPhone.text.isNullOrEmpty()
                || !RegexUtils.isMobileExact(mEtPhone.text.toString())
                )
    }


    fun getQRCode(view: View) {
        // The checks run in a fixed order, and the first failure shows a short toast and stops.
        // The arrival must be strictly in the future, and the leave must come strictly after the
        // arrival.
        if (arriveTime <= System.currentTimeMillis()) {
            Toast.makeText(this, getString(R.string.arrive_time_less_then_current_time), 0).show()
            return
        }

        if (leaveTime <= arriveTime) {
            Toast.makeText(this, getString(R.string.leave_time_overtake_arrive_time), 0).show()
            return
        }

        if (arriveAim < 0) {
            Toast.makeText(this, getString(R.string.pleace_select_arrive_order), 0).show()
            return
        }

        if (TextUtils.isEmpty(mEtAuthorName.text)) {
            Toast.makeText(this, "请输入访客名字", 0).show()
            return
        }

        if (selectBles == null) {
            Toast.makeText(this, "请选择门", 0).show()
            return
        }


        // userId is sent under both userId and employeeId.
        val param = hashMapOf<String, Any>()
        param["userId"] = entranceUser.userId!!
        param["employeeId"] = entranceUser.userId!!
        param["inviter"] = entranceUser.name!!
        param["deviceId"] = deviceId_2

        if (entranceUser.name != null) {
            param["visitor"] = mEtAuthorName.text!!
        }
        if (entranceUser.organName != null) {
            param["address"] = entranceUser.organName!!
        }

        param["telephone"] = mEtPhone.text.toString()
        // Map the chosen purpose to the server's order code
        when (arriveAim) {
            // The sheet position maps to consecutive codes, for example position 2 (the third
            // item) sends 15.
            0 -> param["visitorOrder"] = 13
            1 -> param["visitorOrder"] = 14
            2 -> param["visitorOrder"] = 15
            3 -> param["visitorOrder"] = 16
        }
        // The times use the same DEFAULT_SDF2 format as the on-screen labels.
        param["visitStartTime"] = TimeUtils.milliseconds2String(arriveTime, TimeUtils.DEFAULT_SDF2)
        param["visitEndTime"] = TimeUtils.milliseconds2String(leaveTime, TimeUtils.DEFAULT_SDF2)
        mPresenter.authorizationVisitor(param)

    }

    private lateinit var entrance: Entrance
    private lateinit var entranceUser: EntranceUser

    /**
     * Joins the selected door ids with commas and drops the trailing comma; for example, ids A and
     * B give "A,B," and then "A,B".
     */
    private val deviceId_2: String
        get() {
            var deviceIds = ""
            for (i in selectBles!!) {
                deviceIds += i.bleId + ","
            }
            return deviceIds.substring(0, deviceIds.length - 1)
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a result whose code equals 6971 and that carries data replaces the selection.
        if (resultCode == 6971) {
            if (data != null) {
                // Clears every earlier selected flag so that getBles can mark only the new choice.
                entrance.bles!!.forEach {
                    it.selected = false
                }

                selectBles = data.getParcelableArrayListExtra("bles")
                LogUtils.e(selectBles)
                var name = ""
                // Each name is prefixed with a space, so doors Gate and Lobby show as " Gate
                // Lobby".
                selectBles!!.forEach {
                    name += " ${it.bleName}"
                }
                mMvAddress.rightText = name
            }
        }
    }


}
