/*
 * Shows the smart-home home screen: weather from the presenter, a grid of module menus, and
 * shortcut entries that each route to another screen by ARouter path. The "energy" menu starts a
 * chain that fetches a token, requests runtime permissions, reads a remote version.json through
 * mHandlerUniApp, downloads the .wgt package when the local copy is missing or outdated, then
 * releases and opens it as a uni mini-program. The steps of that chain share uniappName, tokens,
 * versionBean, wgtPath and isVersion, so each step relies on the earlier ones having set them.
 */
package com.quanebex.clpc.MVP.myHome.activity

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.view.View
import android.view.WindowManager

import cn.quanebex.dialoglib.widget.DialogHint

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.data.domain.Entrance
import com.quanebex.baselib.data.domain.VersionBean
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.AnalysisUtils
import com.quanebex.baselib.utils.DownloadUtils
import com.quanebex.baselib.utils.GsonUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.utils.Utils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.myhome.IOTToken
import com.quanebex.clpc.data.domain.myhome.MyhomeMenus
import com.quanebex.clpc.data.domain.myhome.Weather
import com.quanebex.clpc.MVP.myHome.adapter.MyhomeMenusAdapter
import com.quanebex.clpc.MVP.myHome.presenter.MyHomePresenter
import com.quanebex.clpc.MVP.myHome.view.MyHomeView
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import io.dcloud.common.DHInterface.ICallBack
import io.dcloud.feature.sdk.DCUniMPSDK

import java.io.File

import kotlinx.android.synthetic.main.activity_myhome.*

import org.jetbrains.anko.toast
import org.json.JSONObject

class MyHomeActivity : BaseMVPActivity<MyHomePresenter>() , MyHomeView{
    private val mMenusAdapter = MyhomeMenusAdapter()
    /**
     * Holds the last list delivered through onSuccess and is used only there.
     */
    private var mMenusData: ArrayList<MyhomeMenus>? = null
    private var dialogHint: DialogHint? = null
    /**
     * Set by showIOTToken. If intoUniApp runs before a token arrives, reading this property fails
     * inside its try block and only a stack trace is printed.
     */
    lateinit var tokens:IOTToken
    /**
     * Name of the mini-program to fetch. A menu entry sets it before the token request, and it
     * builds both the version.json URL and the .wgt file name.
     */
    var uniappName = ""
    override fun initLayout(): Int {
        return R.layout.activity_myhome
    }

    /**
     * Weather is requested once, at creation, while menus are requested in onResume. The indicator
     * is bound after the adapter is set so that it tracks rvType.
     */
    override fun initView() {
        setStatusBar()
        mPresenter.getWeatherInfo()
        rvType.adapter = mMenusAdapter
        Hindicator.bindRecyclerView(rvType)
    }

    /**
     * Receives results from background work. Code 20 carries the version JSON in obj and goes to
     * getJsonVersion; code 30 signals a finished download and opens the mini-program; other codes
     * are ignored.
     */
    var mHandlerUniApp = object : Handler(){
        override fun handleMessage(msg: Message) {
            when(msg.what){
                20 -> {
                    getJsonVersion(msg.obj.toString(),20)
                }
                30 -> {
                    intoUniApp()
                }
            }
        }
    }

    var versionStr = ""
    var wgtPath = ""
    /**
     * Parsed in getJsonVersion and read again in intoUniApp for uniAppId, so intoUniApp must not
     * run before a version has been parsed.
     */
    private lateinit var versionBean: VersionBean

    override fun initListener() {
        imgBack.setOnClickListener {
            finish()
        }

        // Dispatches on the menu's url field. Unknown values fall to the else branch and show the
        // same placeholder toast as car and life.
        mMenusAdapter.onMenusClick = { myhomeMenus, position ->
            when(myhomeMenus.url){
                //进入楼栋
                "entrance" ->{
                    // The result returns through onSuccess as an Entrance, which triggers the
                    // navigation.
                    mPresenter.getOpenCode()
                }
                //智能插座
                "SOCKET" -> {
                    ARouter.getInstance().build("/socket/system").navigation()
                }
                //节能环保
                "energy" -> {
                    // This must be set before the token request, because every later step of the
                    // chain builds paths from it.
                    uniappName = BaseUrls.ECNHTJ
                    mPresenter.getEnergyToken()
                }
                //电梯
                "elevator" -> {
                    ARouter.getInstance().build("/elevator/system").navigation()
                }
                //车辆管理
                "car" -> {
                    toast("开发中，敬请期待")
                }
                //智能灌溉
                "IICS" -> {
                    ARouter.getInstance().build("/irrigation/main").navigation()
                }
                //智能空调
                "hvac" -> {
                    ARouter.getInstance().build("/havc/system").navigation()
                }
                //智能生活
                "life" -> {
                    toast("开发中，敬请期待")
                }
                //智能灯光
                "light" -> {
                    ARouter.getInstance().build("/light/main").navigation()
                }
                "video" -> {
                    ARouter.getInstance().build("/video/main").navigation()
                }
                else -> {
                    toast("开发中，敬请期待")
                }
            }
        }
        linearCollect.setOnClickListener { ARouter.getInstance().build("/mycollect/main").navigation() }
        linearWarning.setOnClickListener { ARouter.getInstance().build("/warning/mian").navigation() }
        relativeControl.setOnClickListener { ARouter.getInstance().build("/control/main").navigation() }
    }

    override fun initPresenterAndView() {
        mPresenter = MyHomePresenter()
        mPresenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the menu grid each time the screen returns to the foreground,
        // not only on first creation.
        mPresenter.getMyhomeMenusList()
    }

    override fun showWeatherInfo(weather: Weather) {
        if (weather != null) {
            tvSite.text = weather.cityName
            tvAir.text = weather.quality
            tvHumidity.text = weather.humidity+"%"
            tvT.text = weather.temperature+"℃"
            tvWeather.text = weather.info
        }
    }

    override fun showMenusFailure() {
        mMenusAdapter.data = null
        mMenusAdapter.notifyDataSetChanged()
    }

    /**
     * Token arrival starts the mini-program chain: the permission request comes next, then the
     * version check.
     */
    override fun showIOTToken(token: IOTToken) {
        this.tokens = token
        applyUniAppPermission()
    }

    /**
     * A non-cancellable dialog whose only button opens this app's system details page, where the
     * user can grant denied permissions by hand.
     */
    private fun permissionHint(content:String){
        dialogHint = DialogHint(this).setCancleOnTouchOut(false).setCance(false).setEnsureText("确定").setContent(content)
            .setDialogLister(object : DialogHint.Lister {
                override fun onConfirm(hint: DialogHint) {
                    if (dialogHint != null) dialogHint!!.dismiss()
                    val intent = Intent()
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            })
        dialogHint?.show()
    }

    private fun applyUniAppPermission(){

        // All seven permissions are requested together, and the chain continues only when every
        // one is granted.
        XXPermissions.with(this)
            .permission(Permission.CAMERA)

            .permission(Permission.READ_PHONE_STATE)
            .permission(Permission.WRITE_EXTERNAL_STORAGE)
            .permission(Permission.READ_EXTERNAL_STORAGE)
            .permission(Permission.RECORD_AUDIO)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .permission(Permission.ACCESS_COARSE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (all){
                        judgeVersion(20)
                    } else {
                        // On a partial grant, any dialog already showing is dismissed first so
                        // that a second one doesn't stack on top of it.
                        if (dialogHint != null && dialogHint!!.isShowing)
                            if (dialogHint != null) dialogHint!!.dismiss()
                        permissionHint("您拒绝了部分权限申请，将无法正常使用，请前去设置中心开启所需权限")
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    permissionHint("您拒绝了权限申请，将无法正常使用，请前去设置中心开启所需权限")
                }
            })
    }

    fun judgeVersion(vertionType: Int){
        // With uniappName X, the request goes to base_uniapp_url + "X/version.json". The value 20
        // passed here matches the handler case that reads the response text from msg.obj.
        AnalysisUtils.getUniAppInfo(BaseUrls.base_uniapp_url+uniappName+"/version.json",mHandlerUniApp,vertionType)
    }

    /**
     * True when the local package must be replaced. getJsonVersion computes it and uploadWgt reads
     * it.
     */
    private var isVersion = false
    fun getJsonVersion(unipStr:String,versionType: Int){
        val externalFilesDir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM)
        val rootPath = externalFilesDir?.absolutePath ?: ""
        val imgDir = File(
            rootPath + File.separator + "UniApp"
        )
        // Reset on every call so that an earlier check cannot force a download.
        isVersion = false
        versionBean = GsonUtils.fromJson(unipStr,VersionBean::class.java)
        versionStr = SPStaticUtils.getString("ECS")
        wgtPath = imgDir.toString()+"/"+uniappName+".wgt"
        val path = File(wgtPath)
        // A download is needed when the .wgt is missing or the version stored under "ECS" differs
        // from the remote one; for example, stored 1.0.0 against remote 1.0.1 sets isVersion. The
        // new version is saved before the download runs.
        if (!path.exists() || versionStr != versionBean.version){
            isVersion = true
            SPUtils.getInstance().put("ECS",versionBean.version)
        }
        LogUtils.e("小程序版本信息:",path.absolutePath+"||"+versionBean.uniAppId+"||"+versionBean.version+"||"+isVersion+"||"+versionStr+"||"+wgtPath)
        uploadWgt()
    }

    fun uploadWgt(){
        if (isVersion) {
            // The stale package is removed first. If the download then fails, no file is left, so
            // the next check finds it missing and downloads again.
            var file = File(wgtPath)
            if (file.exists())
                file.delete()
            Thread {
                val urlEntry = BaseUrls.base_uniapp_url+uniappName+"/"+uniappName+".wgt"//uniapp下载地址
                // The leading slash is kept: for uniappName X the name is "/X.wgt", which is
                // appended directly to the UniApp directory.
                val fileName = urlEntry.substring(urlEntry.lastIndexOf("/"), urlEntry.length)//获取文件名 带斜杠和后缀  比如/test.wgt
                val dir1 = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM)

                // Only a return value of 0 moves on, and any other result ends the chain silently.
                // The message hands the open back to the handler instead of calling intoUniApp on
                // this worker thread.
                val i = DownloadUtils.downloadFile(dir1?.absolutePath + File.separator + "UniApp",fileName,  urlEntry)
                if (i == 0) {
                    mHandlerUniApp.sendEmptyMessage(30)
                }
            }.start()
        } else {
            intoUniApp()
        }
    }

    /**
     * 根据路径释放并打开uniapp
     */
    fun intoUniApp() {
        val externalFilesDir = Utils.getApp().getExternalFilesDir(Environment.DIRECTORY_DCIM)
        val rootPath = externalFilesDir?.absolutePath ?: ""

        val imgDir = File(
            rootPath + File.separator + "UniApp"
        )
        // The path is rebuilt here because handler case 30 also reaches this method, and it must
        // match the path getJsonVersion built.
        wgtPath = imgDir.toString()+"/"+uniappName+".wgt"

        try {

            val options = JSONObject()
            // The IOT token is handed to the mini-program under the Cookie key.
            options.put("Cookie",tokens.token)

            val wgt = File(wgtPath)
            if (wgt.exists()) {

                // Release code 1 means the package unpacked, so it is opened with the token
                // options. Any other code deletes the .wgt, so the next attempt finds it missing
                // and downloads it again.
                DCUniMPSDK.getInstance()
                    .releaseWgtToRunPathFromePath(versionBean.uniAppId,wgtPath, ICallBack
                    {
                            code, pArgs ->
                        if (code == 1) {
                            DCUniMPSDK.getInstance().openUniMP(this,versionBean.uniAppId,options)
                        } else {
                            wgt.delete()
                            ToastUtils.showShort("资源释放失败")
                        }
                        null
                    })


            } else {
                ToastUtils.showShort("${wgtPath}文件不存在")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Entrance results navigate to the entrance screen. Anything else is taken as the menu list,
     * and an empty list keeps the current grid.
     */
    override fun onSuccess(any: Any) {
        if (any is Entrance){
            ARouter.getInstance().build("/entrance/main").navigation()
        } else {
            mMenusData = any as ArrayList<MyhomeMenus>
            if (mMenusData != null && mMenusData!!.size > 0){
                mMenusAdapter.data = mMenusData!!
                mMenusAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * 设置状态栏的操作
     */
    private fun setStatusBar() {
        // The layout flags let content draw behind the status bar. On Lollipop and newer the bar
        // is made transparent so the header shows through.
        val decorView = window.decorView
        val option =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.setSystemUiVisibility(option)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

}
