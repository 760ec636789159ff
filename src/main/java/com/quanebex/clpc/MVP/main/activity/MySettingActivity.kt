/*
 * Runs the settings screen: it shows the app version, shows the fingerprint switch only when
 * FingerprintMangerUtil reports fingerprint is usable, and routes each row to the password,
 * agreement or logout flow. Turning the switch on does not save anything by itself. It asks the
 * presenter for an authorization dialog, and the result comes back through onSuccess or onError.
 * Those two methods move the switch with setCheckedNoEvent, so the listener does not run a second
 * time. The FINGER_OPEN preference is shared by initView, the switch listener and onSuccess, and
 * logout clears every preference except userName.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.widget.view.alpha.AlphaButton
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.widget.MultiView
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.FingerprintMangerUtil
import com.quanebex.clpc.MVP.main.presenter.MySettingPresenter
import com.quanebex.clpc.MVP.pay.activity.SettingPasswordActivity
import com.quanebex.clpc.R
import com.kyleduo.switchbutton.SwitchButton

class MySettingActivity: BaseMVPActivity<MySettingPresenter>(),BaseView {

    /**
     * Holds the authorization dialog returned by the presenter, so that onSuccess and onDestroy
     * can dismiss it and drop the reference; it stays null until the switch is first turned on.
     */
    private var commonDialog: CommonDialog?=null

    override fun initView() {
        val versionName:TextView=findViewById(R.id.version_name)
        versionName.text = "版本："+getVersionName();
        initTitleBar(findViewById(R.id.mTitleBar),"设置")
        var fingerprintMangerUtil=FingerprintMangerUtil(this)
        // When fingerprint cannot be used, the whole row is hidden; when it is shown, the switch
        // starts from the stored FINGER_OPEN flag.
        if (fingerprintMangerUtil.isCanFinger()){
            var mLLFinger:LinearLayout=findViewById(R.id.mLLFinger)
            mLLFinger.visibility= View.VISIBLE
            findViewById<SwitchButton>(R.id.mSwitchFingerMange).isChecked=SPStaticUtils.getBoolean("FINGER_OPEN")
        }else{
            var mLLFinger:LinearLayout=findViewById(R.id.mLLFinger)
            mLLFinger.visibility= View.GONE
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a dialog that is still open when the screen is destroyed, so it is not left
        // attached to the finished activity.
        commonDialog?.dismiss()
        commonDialog = null
    }

    override fun initListener() {

        findViewById<SwitchButton>(R.id.mSwitchFingerMange)
            .setOnCheckedChangeListener(object: CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(button:CompoundButton, isChecked:Boolean) {
                    // Turning on only opens the authorization dialog, and FINGER_OPEN becomes true
                    // later in onSuccess; turning off writes false at once, with no dialog.
                    if(isChecked) {
                        commonDialog=mPresenter.antuorizationPSDialog(this@MySettingActivity)
                    }else {
                        SPStaticUtils.put("FINGER_OPEN", false)
                    }
                }
            })

        //清除缓存
        val mMVClearCache:MultiView=findViewById(R.id.mMVClearCache)
        mMVClearCache.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                AlertView("清除缓存", "是否清除缓存", "否", arrayOf("是"), null, this@MySettingActivity,
                    AlertView.Style.Alert, object:OnItemClickListener {
                        override fun onItemClick(o:Any, position:Int) {
                        }
                    }).setCancelable(false).setBackEnable(false).show()
            }
        })
        //更换密碼
        val mMVPasswordChange:MultiView=findViewById(R.id.mMVPasswordChange)
        mMVPasswordChange.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                // Opens the password screen in mode "2"; the order-password row below passes "0"
                // or "1" instead.
                SettingPasswordActivity.launch(this@MySettingActivity.mContext,
                    "2")
            }
        })
        //订单修改密码
        val mMVOrderModify:MultiView=findViewById(R.id.mMVOrderModify)
        mMVOrderModify.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                // If no hasPayPS flag is stored, or it is false, the screen opens in mode "0";
                // otherwise it opens in mode "1".
                if(!SPUtils.getInstance().getBoolean("hasPayPS")) {
                    SettingPasswordActivity.launch(this@MySettingActivity.mContext,
                        "0")
                }else {
                    SettingPasswordActivity.launch(this@MySettingActivity.mContext,
                        "1")
                }
            }
        })
        //退出登录
        val mMBtnLoginOff: AlphaButton =findViewById(R.id.mBtnLoginOff)
        mMBtnLoginOff.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                AlertView("退出登录", "是否退出登录", "否", arrayOf("是"), null, this@MySettingActivity,
                    AlertView.Style.Alert, object:OnItemClickListener {
                        override fun onItemClick(o:Any, position:Int) {
                            // Position 0 is the only entry in the others array ("是"), so this
                            // branch runs only when logout is confirmed: it clears data, opens the
                            // login route, then finishes all activities.
                            if(position == 0) {
                                deleteDatas()
                                ARouter.getInstance().build("/userCenter/login")
                                    .withTransition(R.anim.slide_in_right,R.anim.slide_in_left).navigation()
                                ActivityUtils.finishAllActivities()
                            }
                        }
                    }).setCancelable(false).setBackEnable(false).show()
            }
        })
        //协议列表
        val mMVAgreementList:MultiView=findViewById(R.id.mMVAgreementList)
        mMVAgreementList.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                startActivity(Intent(mContext, AgreementListActivity::class.java))
            }
        })
    }

    /**
     * Reads userName before clear() wipes the whole store, then writes it back, so userName is the
     * only preference that survives logout.
     */
    private fun deleteDatas() {
        val string = SPStaticUtils.getString("userName")
        SPStaticUtils.clear()
        SPStaticUtils.put("userName",string)
    }


    override fun initPresenterAndView() {
        mPresenter= MySettingPresenter()
        mPresenter.attachView(this@MySettingActivity)
    }

    /**
     * Called after authorization succeeds: closes the dialog, saves FINGER_OPEN as true, and
     * checks the switch without firing its listener, which would otherwise open the dialog again.
     */
    override fun onSuccess(any: Any) {
        commonDialog?.dismiss()
        commonDialog = null
        with(Toast.makeText(this@MySettingActivity, "开启成功", Toast.LENGTH_SHORT)) { show() }
        SPStaticUtils.put("FINGER_OPEN", true)
        findViewById<SwitchButton>(R.id.mSwitchFingerMange).setCheckedNoEvent(true)
    }

    /**
     * Turns the switch back off without an event, so the listener does not run and the stored
     * FINGER_OPEN value stays as it was.
     */
    override fun onError(text: String) {
        super.onError(text)
        findViewById<SwitchButton>(R.id.mSwitchFingerMange).setCheckedNoEvent(false)
    }

    override fun initLayout():Int {
        return R.layout.activity_my_setting
    }


    /**
     * 获取应用程序版本名称信息
     *
     * @return 当前应用的版本名称
     */
    fun getVersionName(): String? {
        // Returns the versionName of this app's own package, or null when the lookup throws
        // NameNotFoundException.
        val packageManager: PackageManager = packageManager
        try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
            return packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

}
