/*
 * Shows one door from a LightDevice passed in the launching intent and lets the user mark it as a
 * favourite or send open and close commands. initView reads the extra and sets the name, the state
 * icon, the favourite icon and which command buttons are enabled, storing each matching Param in
 * that button's tag. initListener wires the clicks, which build request maps and hand them to
 * DoorDetailPresenter. Replies arrive in onSuccess: a String reply means the favourite toggle went
 * through, and a Boolean reply sets the door state icon.
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Param
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.DoorDetailPresenter
import com.jeremyliao.liveeventbus.LiveEventBus

class DoorDetailActivity : BaseMVPActivity<DoorDetailPresenter>(), BaseView {

    private lateinit var lightDevice: LightDevice

    /**
     * Shared across commands; operate clears it first, so fields from an earlier command never
     * carry into the next one.
     */
    val request: HashMap<String, Any> = HashMap()

    override fun initView() {
        StatusBarHelper.fullScreen(this)

        // Without the extra the activity finishes and returns before lightDevice is assigned, so
        // the rest of initView never touches an uninitialised property.
        val po = intent.getParcelableExtra<LightDevice>("data") ?: kotlin.run {
            finish()
            return
        }
        this.lightDevice = po

        LogUtils.e(lightDevice)

        changeIv(lightDevice.isCollect)

        findViewById<TextView>(R.id.mTvDoorName).text = lightDevice.pointPositionName

        val switchState = lightDevice.switchState
        // Null, empty and "0" all show the closed icon; any other value, such as "1", shows open.
        if ((switchState.isNullOrEmpty()) || (switchState == "0")) {
            findViewById<ImageView>(R.id.mIvDoorState).setImageResource(R.drawable.icon_door_state_close)
        } else {
            findViewById<ImageView>(R.id.mIvDoorState).setImageResource(R.drawable.icon_door_state_open)
        }

        // With no params both buttons are greyed out and made non-clickable, so neither command
        // can be sent.
        if (lightDevice.params.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.mIvDoorOpen).setImageResource(R.drawable.icon_door_unopen)
            findViewById<ImageView>(R.id.mIvDoorOpen).isClickable = false
            findViewById<ImageView>(R.id.mIvDoorClose).isClickable = false
            findViewById<ImageView>(R.id.mIvDoorClose).setImageResource(R.drawable.icon_door_unclose)
        } else {
            // Open/close commands are recognised by their parameter name
            lightDevice.params?.let {
                // If several params match the same marker, the last one wins the button's tag; a
                // name matching neither marker leaves the buttons as the layout defined them.
                it.forEach { p ->
                    p?.let { param ->
                        param.name?.let { name ->
                            if (name.contains("开")) {
                                findViewById<ImageView>(R.id.mIvDoorOpen).isClickable = true
                                findViewById<ImageView>(R.id.mIvDoorOpen).setImageResource(R.drawable.icon_door_open)
                                findViewById<ImageView>(R.id.mIvDoorOpen).tag = param
                            } else if (name.contains("关")) {
                                findViewById<ImageView>(R.id.mIvDoorClose).isClickable = true
                                findViewById<ImageView>(R.id.mIvDoorClose).setImageResource(R.drawable.icon_door_close)
                                findViewById<ImageView>(R.id.mIvDoorClose).tag = param
                            }
                        }
                    }

                }
            }
        }
    }

    private fun changeIv(collect: Boolean) {
        if (collect) {
            findViewById<ImageView>(R.id.mIvCollect).setImageResource(R.drawable.icon_collected)
        } else {
            findViewById<ImageView>(R.id.mIvCollect).setImageResource(R.drawable.icon_uncollected)
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.mFLCollect).clickWithTrigger {
            val mMap = HashMap<String, Any>()
            mMap["systemCode"] = "ACS"
            // Requests the opposite of the current flag: an uncollected device sends 1 and a
            // collected one sends 0. The local flag flips only when onSuccess receives the String
            // reply.
            mMap["status"] = if (!lightDevice.isCollect) 1 else 0
            mMap["pointDeviceId"] = lightDevice.pointDeviceId!!
            mPresenter.collect(mMap)
        }
        findViewById<FrameLayout>(R.id.mFLBack).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.mIvDoorClose).clickWithTrigger {
            // A button whose tag was never set, because no param matched it, does nothing when
            // clicked.
            it.tag?.let { pm -> operate((pm as Param), false) }
        }
        findViewById<ImageView>(R.id.mIvDoorOpen).clickWithTrigger {
            it.tag?.let { pm -> operate((pm as Param), true) }
        }
    }

    /**
     * Copies only the non-null Param fields, with lcode sent as "code" and code sent as "param". A
     * null Param still yields a request holding just time and flag.
     */
    private fun operate(operateCode: Param?, isOpen: Boolean) {
        request.clear()
        operateCode?.let { operate ->
            operate.lcode?.let { request["code"] = it }
            operate.code?.let { request["param"] = it }
            operate.deviceCode?.let { request["deviceCode"] = it }
            operate.infoCode?.let { request["infoCode"] = it }
            operate.localeDeviceAttr?.let { request["localeDeviceAttr"] = it }
            operate.pointId?.let { request["pointId"] = it }
            operate.pointInfoId?.let { request["pointInfoId"] = it }
        }
        request["time"] = TimeUtils.getCurTimeMills()
        request["flag"] = 1

        // isOpen is passed along separately from the request map.
        mPresenter.commonISRT(request, isOpen)
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_door_detail
    }

    override fun initPresenterAndView() {
        mPresenter = DoorDetailPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        if (any is String) {
            // Notifies any observer of this bus key before the local flag and icon are flipped.
            LiveEventBus.get<Int>("BUS_DOOR_MINE_COLLECT").post(-1)
            lightDevice.isCollect = !lightDevice.isCollect
            changeIv(lightDevice.isCollect)
        } else if (any is Boolean) {
            // true shows the open icon and false shows the closed one, matching the icons initView
            // chooses from switchState.
            if (any) {
                findViewById<ImageView>(R.id.mIvDoorState).setImageResource(R.drawable.icon_door_state_open)
            } else {
                findViewById<ImageView>(R.id.mIvDoorState).setImageResource(R.drawable.icon_door_state_close)
            }
        }
    }

    companion object {
        /**
         * Puts the device under the "data" key, which is the key initView reads it back from.
         */
        fun launch(context: Context, lightDevice: LightDevice) {
            context.startActivity(Intent(context, DoorDetailActivity::class.java)
                    .putExtra("data", lightDevice))
        }
    }
}
