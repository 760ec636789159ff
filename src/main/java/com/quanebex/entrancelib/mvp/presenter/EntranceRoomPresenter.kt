/*
 * Fetches the entrance open code and controls the activity window's brightness. getOpenCode parses
 * the response into an Entrance and sends it to the view, or sends the server message to onError.
 * setBrightness and restoreBrightness compare the window brightness with the system brightness
 * through BrightnessUtils. The first raises the window to 255, and the second sets it back to the
 * system value.
 */
package com.quanebex.entrancelib.mvp.presenter

import android.app.Activity
import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.data.domain.Entrance
import com.quanebex.baselib.ext.execute
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.BrightnessUtils
import com.quanebex.entrancelib.data.impl.WorkServiceImpl
import okhttp3.ResponseBody

class EntranceRoomPresenter : BasePresenter<BaseView>() {
    val service = WorkServiceImpl()

    fun getOpenCode() {
        val openCode = service.getOpenCode()
        openCode.execute(object : BaseObserver<ResponseBody>(mView) {
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val json = t.string()
                val response = JsonUtils.myhomeJson2NormalObject(json, Entrance::class.java)
                response?.let {
                    // A success with a null obj goes to onError, and a null parse result sends
                    // nothing to the view.
                    if (it.success && it.obj != null) {
                        mView.onSuccess(it.obj!!)
                    } else {
                        mView.onError(it.message.message)
                    }
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }

        }, mProvider)
    }

    // Syncs the window brightness with the system brightness, then raises it to maximum.
    fun setBrightness(activity: Activity){
        val systemBright = BrightnessUtils.getBrightness()
        val windowBright = BrightnessUtils.getWindowBrightness(activity.window)
        if(windowBright == systemBright){
            // Once the two values match, the window is written only if it is below 255, so a
            // window already at 255 is left as it is.
            if(windowBright < 255){
                BrightnessUtils.setWindowBrightness(activity.window,255)
            }
        }else{
            BrightnessUtils.setWindowBrightness(activity.window,systemBright)
            // The recursive call reads both values again, so a mismatch takes two passes; for
            // example, system 120 and window 80 sets the window to 120, and the second pass then
            // finds 120 == 120 and sets 255.
            setBrightness(activity)
        }
    }

    fun restoreBrightness(activity: Activity){
        val mBrightness = BrightnessUtils.getBrightness()
        // The window is written only when it differs from the system value, which undoes the raise
        // made by setBrightness.
        if (BrightnessUtils.getWindowBrightness(activity.window) != mBrightness) {
            BrightnessUtils.setWindowBrightness(activity.window, mBrightness)
        }
    }
}
