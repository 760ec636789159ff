/*
 * Shows one window device passed in through the intent extra "data", and lets the user open or
 * close it and toggle its favourite state. initView reads the device, sets the title, favourite
 * icon and state icon, and stores the matching Param objects as tags on the open and close
 * buttons. initListener turns clicks into request maps for DoorDetailPresenter. Replies come back
 * through onSuccess, which tells them apart by type: a String for a favourite toggle, and a
 * Boolean for the window state.
 */
package com.quanebex.entrancelib.mvp.activity.controlAll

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
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.DoorDetailPresenter

class WindowDetailActivity : BaseMVPActivity<DoorDetailPresenter>(), BaseView {
    /**
     * Set in initView before any listener reads it; if the extra is missing, the activity finishes
     * instead.
     */
    private lateinit var lightDevice : LightDevice
    /**
     * Reused for every open or close command, so operate clears it first to keep keys from an
     * earlier Param out of the next request.
     */
    private val request = HashMap<String, Any>()
    override fun initView() {
        StatusBarHelper.fullScreen(this)
        // Without a device the method finishes and returns, so nothing below runs against an
        // uninitialised lightDevice.
        intent.getParcelableExtra<LightDevice>("data")?.let {
            lightDevice = it
        } ?: let {
            finish()
            return
        }
        val mTvTitle = findViewById<TextView>(R.id.mTvTitle)
        mTvTitle.text = lightDevice.pointPositionName

        changeIv(lightDevice.isCollect)

        // Any non-empty state other than "0" counts as open, e.g. "1"; null, "" and "0" show the
        // closed icon.
        if(lightDevice.switchState!=null&&lightDevice.switchState!!.isNotEmpty()&&lightDevice.switchState!="0") {
            findViewById<ImageView>(R.id.mIvDoorState)
                .setImageResource(R.drawable.icon_window_open)
        }else{
            findViewById<ImageView>(R.id.mIvDoorState)
                .setImageResource(R.drawable.icon_window_close)
        }
        // With no params, both buttons stay unclickable and carry no tag, so their click handlers
        // do nothing.
        if(lightDevice.params.isNullOrEmpty()){
            findViewById<ImageView>(R.id.mIvDoorOpen).isClickable = false
            findViewById<ImageView>(R.id.mIvDoorClose).isClickable = false
        }else{
            // Bind each param to the open or close button by its name
            lightDevice.params?.forEach {
                // Null params and params without a name are skipped. A name containing both
                // characters binds only to open, and when several params match one button, the
                // last one's tag wins.
                it?.let {param->
                    param.name?.let { name->
                        if(name.contains("开")) {
                            findViewById<ImageView>(R.id.mIvDoorOpen).isClickable = true
                            findViewById<ImageView>(R.id.mIvDoorOpen).tag = param
                        }else if(name.contains("关")){
                            findViewById<ImageView>(R.id.mIvDoorClose).isClickable = true
                            findViewById<ImageView>(R.id.mIvDoorClose).tag = param
                        }
                    }
                }
            }
        }
    }

    private fun changeIv(collect: Boolean) {
        if(collect) {
            findViewById<ImageView>(R.id.mIvCollect)
                .setImageResource(R.drawable.icon_collected)
        }else{
            findViewById<ImageView>(R.id.mIvCollect)
                .setImageResource(R.drawable.icon_uncollected)
        }
    }

    override fun initListener() {
        findViewById<FrameLayout>(R.id.mFLCollect).clickWithTrigger {
            val map = HashMap<String, Any>()
            map["systemCode"] = "EMS"
            // Sends the opposite of the current flag, 1 to mark and 0 to unmark; the local flag
            // only flips in onSuccess.
            map["status"] = if(!lightDevice.isCollect) 1 else 0
            // Throws if the device has no pointDeviceId.
            map["pointDeviceId"] = lightDevice.pointDeviceId!!
            mPresenter.collect(map)
        }
        findViewById<FrameLayout>(R.id.mFLBack).clickWithTrigger {
            finish()
        }
        findViewById<ImageView>(R.id.mIvDoorClose).clickWithTrigger {
            // The tag is null when no param matched, so the click does nothing.
            it.tag?.let { tag ->
                operate(tag as Param, isOpen = false)
            }
        }
        findViewById<ImageView>(R.id.mIvDoorOpen).clickWithTrigger {
            it.tag?.let { tag ->
                operate(tag as Param, isOpen = true)
            }
        }
    }
    private fun operate(operateCode: Param?, isOpen : Boolean){
        request.clear()
        operateCode?.let {
            it.lcode?.let {
                request["code"] = it
            }
            it.code?.let {
                request["param"] = it
            }
            it.deviceCode?.let {
                request["deviceCode"] = it
            }
            it.infoCode?.let {
                request["infoCode"] = it
            }
            it.localeDeviceAttr?.let {
                request["localeDeviceAttr"] = it
            }
            it.pointId?.let {
                request["pointId"] = it
            }
            it.pointInfoId?.let {
                request["pointInfoId"] = it
            }
        }
        // time and flag are added to every request, even when operateCode is null and no Param
        // fields were copied.
        request["time"] = TimeUtils.getCurTimeMills()
        request["flag"] = 1
        mPresenter.commonISRT(request, isOpen)
    }

    override fun initLayout(): Int = R.layout.entrance_activity_window_detail

    override fun initPresenterAndView() {
        mPresenter = DoorDetailPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        if(any is String){
            // Any String reply counts as a successful favourite toggle, so the flag is flipped
            // locally rather than re-read.
            lightDevice.isCollect = !lightDevice.isCollect
            changeIv(lightDevice.isCollect)
        }else if(any is Boolean){
            // true shows the open icon and false shows the closed one.
            if(any) findViewById<ImageView>(R.id.mIvDoorState)
                .setImageResource(R.drawable.icon_window_open)
            else findViewById<ImageView>(R.id.mIvDoorState)
                .setImageResource(R.drawable.icon_window_close)
        }
    }

    companion object {
        fun launch(context: Context, lightDevice: LightDevice) {
            // The device goes in as a Parcelable under "data", the key initView reads.
            context.startActivity(Intent(context, WindowDetailActivity::class.java).apply { putExtra("data",lightDevice) })
        }
    }


}
