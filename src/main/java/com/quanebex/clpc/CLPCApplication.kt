/*
 * Sets up app-wide services once at process start: WeChat registration, push messaging, the
 * small-video recorder, logging, text-to-speech and the Baidu map SDK. Each runs in onCreate after
 * the base class has initialised, and the map SDK is initialised before its coordinate type is
 * set.
 */
package com.quanebex.clpc

import android.os.Environment
import cn.jpush.android.api.JPushInterface
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.utils.AppUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.tts.SystemTTS
import com.mabeijianxi.smallvideorecord2.DeviceUtils
import com.mabeijianxi.smallvideorecord2.JianXiCamera
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class CLPCApplication : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        //向微信注册
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").registerApp("YOUR_WECHAT_APP_ID")
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        initSmallVideo()
        with(LogUtils.getConfig()) {
            // 设置 log 总开关，仅调试包开启
            logSwitch = AppUtils.isAppDebug()
        }
        //初始化语音服务
        SystemTTS.getInstance(this);
        //在使用SDK各组件之前初始化context信息
        SDKInitializer.initialize(this)
        //设置使用的坐标类型为BD09LL
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }

    /**
     * 小视频sdk初始化
     */
    fun initSmallVideo() {
        // 设置拍摄视频缓存路径
        val dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // On ZTE devices, if the public DCIM directory does not exist, the same path with /sdcard/
        // replaced by /sdcard-ext/ becomes the cache root. Every other case uses DCIM directly.
        if (DeviceUtils.isZte()) {
            if (dirPath.exists()) {
                JianXiCamera.setVideoCachePath("$dirPath/rensatra/")
            } else {
                JianXiCamera.setVideoCachePath(
                    dirPath.path.replace(
                        "/sdcard/",
                        "/sdcard-ext/"
                    ) + "/rensatra/"
                )
            }
        } else {
            JianXiCamera.setVideoCachePath("$dirPath/rensatra/")
        }
        // The cache path is always set above before the recorder is initialised.
        JianXiCamera.initialize(false, null)
    }
}
