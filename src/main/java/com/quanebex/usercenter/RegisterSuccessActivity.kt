/*
 * Shows the outcome screen after a registration or a password change and lets the user sign in
 * straight away with the credentials it was launched with. launch() puts type, name and password
 * into the intent, and onCreate reads them in initViews and wires the clicks in initListener. The
 * push registration ID is read at creation and read again in onResume while it is still empty. The
 * main-page button sends a login map to the presenter. The view callback login() then opens the
 * /app/main route and closes this screen.
 */
package com.quanebex.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.usercenter.presenter.RegisterSuccessPresenter
import com.quanebex.usercenter.view.RegisterSuccessView

import kotlinx.android.synthetic.main.activity_register_success.*

class RegisterSuccessActivity : BaseMVPActivity<RegisterSuccessPresenter>(), RegisterSuccessView {
    // Push registration ID that is added to the login map only when it is non-empty; onResume
    // retries it because it can be empty at first.
    private var registerId: String? = null
    private var type: Int = 0
    private var mPhone: String? = null
    private var mPassword: String? = null


    override fun initLayout(): Int {
        return R.layout.activity_register_success
    }

    override fun login() {
        ARouter.getInstance().build("/app/main").navigation()
        finish()
    }

    override fun initPresenterAndView() {
        mPresenter = RegisterSuccessPresenter()
        mPresenter!!.attachView(this)
    }


    private fun initViews() {
        registerId = JPushInterface.getRegistrationID(mContext)
        // Falls back to TYPE_REGISTER when the extra is absent. A value that matches neither
        // constant leaves the layout's own title and message text in place.
        type = intent!!.getIntExtra("type", TYPE_REGISTER)
        mPhone = intent.getStringExtra("name")
        mPassword=intent.getStringExtra("password")
        StatusBarHelper.setStatusBarLightMode(this)
        when {
            type == TYPE_MODIFY_PASSWORD -> {
                mTvTitle.setText(R.string.modify_password_success)
                mTvToast.text = "恭喜您已成功修改密码"
            }
            type == TYPE_REGISTER -> {
                mTvTitle.text = "注册成功"
                mTvToast.text = "恭喜您已经注册成功"
            }
        }
    }


    override fun onSuccess(any: Any) {

    }

    override fun onResume() {
        super.onResume()
        if (TextUtils.isEmpty(registerId)) {
            registerId = JPushInterface.getRegistrationID(mContext)
            LogUtils.e(registerId)
        }
    }

    override fun initListener() {
        mImgBack.setOnClickListener { onBackPressed() }
        mImgClose.setOnClickListener { finish() }
        // Builds the login request from the launch extras plus a fixed origin, and adds
        // registrationId only when one was obtained.
        mBtn2MainPage.setOnClickListener {
            val map = hashMapOf<String, Any>()
            // Relies on launch() having supplied name and password; if either extra is missing,
            // the !! here throws.
            map["userName"] = mPhone!!
            map["password"] = mPassword!!
            map["origin"] = "1"
            if (!TextUtils.isEmpty(registerId)) {
                map["registrationId"] = registerId!!
            }
            // Made unclickable before the request so further taps do not send another login.
            mBtn2MainPage.isClickable = false
            mPresenter!!.login(map)
        }
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
        initListener()
    }

    companion object {
        /**
         * Distinct codes carried in the "type" extra; initViews compares against them to choose
         * the title and message.
         */
        val TYPE_REGISTER = 0xb7
        val TYPE_MODIFY_PASSWORD = 0x121
        fun launch(context: Context, type: Int, name: String, password: String) {
            context.startActivity(Intent(context, RegisterSuccessActivity::class.java).putExtra("type", type).putExtra("name", name).putExtra("password",password))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Switches the status bar back to dark mode, undoing the light mode set in initViews.
        StatusBarHelper.setStatusBarDarkMode(mContext)
    }
}
