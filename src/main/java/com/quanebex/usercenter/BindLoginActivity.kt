/*
 * Shows a login form that binds the entered credentials to a task id taken from the launching
 * intent. initView fetches the push registration id asynchronously and ties the login button's
 * enabled state to both text fields. login builds a request map and passes it to LoginPresenter,
 * which reports back through loginSuccess, loginError or loginFailure. The button stays disabled
 * while a request is in flight and is re-enabled only on error or failure.
 */
package com.quanebex.usercenter

import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ext.enable
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.usercenter.presenter.LoginPresenter
import com.quanebex.usercenter.view.LoginView
import com.mob.pushsdk.MobPush
import com.mob.pushsdk.MobPushCallback
import kotlinx.android.synthetic.main.activity_bindlogin.*
import org.jetbrains.anko.toast
import java.util.HashMap

class BindLoginActivity:BaseMVPActivity<LoginPresenter>(),LoginView {
    /**
     * Read from the intent extra "data" in initView and sent as "taskId" in every login request.
     */
    private var taskId: String? = null
    /**
     * Set by the MobPush callback, so it may still be null when login runs; the "registrationId"
     * key is then left out of the request.
     */
    private var registerId:String?=null
    override fun initLayout(): Int {
        return R.layout.activity_bindlogin
    }

    override fun onSuccess(any: Any) {

    }
    override fun loginSuccess() {
        // The flag is stored before navigating, so it is already set when the "/app/main" route
        // opens.
        SPUtils.getInstance().put("isLogin",true)
        ARouter.getInstance().build("/app/main").navigation()
        finish()
    }
    override fun loginError() {
        // Undoes the disable done in login so the user can retry.
        mBtnLogin.isEnabled = true
    }

    override fun bindloginFailure(msg: String,msgs: String) {
    }

    override fun loginFailure(msg: String) {
        mBtnLogin.isEnabled = true
        toast(msg)
    }


    override fun initPresenterAndView() {
        mPresenter = LoginPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        MobPush.getRegistrationId(object : MobPushCallback<String> {
            override fun onCallback(s: String) {
                registerId = s
            }
        })
        StatusBarHelper.fullScreen(this)
        // Both fields are given the same isBtnEnable check, so editing either one re-evaluates the
        // button against both.
        mBtnLogin.enable(mEtUsername){
            isBtnEnable()
        }
        mBtnLogin.enable(mEtPassword){
            isBtnEnable()
        }
        taskId = intent.getStringExtra("data")

    }

    private fun isBtnEnable():Boolean{
        // Comparing with == true makes a null text count as empty, so this is true only when both
        // fields hold at least one character.
        return mEtPassword.text?.isNotEmpty() == true && mEtUsername.text?.isNotEmpty() == true
    }

    private fun login(){
        if (mEtUsername == null) return
        if (mEtPassword == null) return
        val username = mEtUsername.text.toString()
        val password = mEtPassword.text.toString()

        // isEmpty does not trim input, so a password of "  " passes this check and is sent as
        // typed.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            val string = ResourceUtils.getString(R.string.username_password_not_empty)
            toast(string)
            return
        }
        val map = HashMap<String,Any>()
        map["userName"] = username
        map["password"] = password
        map["origin"] = "1"
        map["taskId"] = taskId!!
        if (!TextUtils.isEmpty(registerId)) {
            map["registrationId"] = registerId!!
        }
        // Disabled before the call; only loginError and loginFailure turn it back on.
        mBtnLogin.isEnabled = false
        mPresenter.login(map)
    }

    override fun initListener() {

        mFLBack.clickWithTrigger {
            finish()
        }
        mBtnLogin.clickWithTrigger { login() }
    }

    override fun onResume() {
        super.onResume()
        // Retry fetching the push registration id if it wasn't available yet
        if (TextUtils.isEmpty(registerId)){
            MobPush.getRegistrationId(object : MobPushCallback<String> {
                override fun onCallback(s: String) {
                    registerId = s
                }
            })
        }

    }
}
