/*
 * Login screen reached through the ARouter path "/userCenter/login". LoginPresenter sends the
 * request and reports back through the LoginView callbacks. onCreate restores any saved server
 * address, then wires the views and listeners. The login button is disabled while a request is in
 * flight, and loginError or loginFailure enable it again. loginSuccess navigates to "/app/main"
 * and finishes. Other controls open registration after an agreement dialog, password reset, or
 * DomainChangeActivity when the logo is long-pressed.
 */
package com.quanebex.usercenter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rensatra.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.enable
import com.rensatra.baselib.ext.isEnableByPhone
import com.rensatra.baselib.ext.tarnsPasswordVisible
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.data.domain.User
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.dialog.agreementDialog.AgreementDialog
import com.quanebex.baselib.utils.KeyboardUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.usercenter.presenter.LoginPresenter
import com.quanebex.usercenter.view.LoginView
import kotlinx.android.synthetic.main.activity_login.*

@Route(path = "/userCenter/login")
class LoginActivity : BaseMVPActivity<LoginPresenter>(), LoginView {


    internal var loginState = false
    private var username: String? = null
    private var password: String? = null
    // Holds the JPush registration ID. It is fetched in initViews, fetched again in onResume while
    // still empty, and sent with the login only when non-empty.
    private var registerId: String? = null
    private var isInvisible = true
    private var user: User? = null


    // This enables the button that login disabled, so the user can retry.
    override fun loginError() {
        mBtnLogin.isEnabled = true
    }

    override fun initLayout(): Int = R.layout.activity_login

    override fun onSuccess(any: Any) {

    }

    // finish removes the login screen, so pressing back from the main screen does not return here.
    override fun loginSuccess() {
        ARouter.getInstance().build("/app/main").navigation()
        finish()
    }

    override fun initView() {

    }

    override fun loginFailure(msg: String) {
        val toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT)
        toast.show()
        mBtnLogin.isEnabled = true
    }

    // Creates the presenter and attaches this activity as the view that receives its login
    // callbacks.
    override fun initPresenterAndView() {

        mPresenter = LoginPresenter()
        mPresenter.attachView(this)
    }


    // Reads both fields and shows a toast if either is empty. Otherwise it builds the request map
    // and hands it to the presenter. For example, user "u1" and password "p1" with no push ID give
    // {userName=u1, password=p1, origin=1}.
    fun login(v: View) {
        if (mEtUsername == null) {
            return
        }
        if (mEtPassword == null) {
            return
        }
        username = mEtUsername!!.text.toString()
        password = mEtPassword!!.text.toString()
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            ResourceUtils.getString(R.string.username_password_not_empty).let {
                val toast = Toast.makeText(this, it, Toast.LENGTH_SHORT)
                toast.show()
            }
        } else {
            val params = HashMap<String, Any>()
            params["userName"] = username!!
            params["password"] = password!!
            params["origin"] = "1"
            if (!TextUtils.isEmpty(registerId)) {
                params["registrationId"] = registerId!!
            }
            // Disabling the button before the request stops a second tap from sending a duplicate.
            // Only the error and failure callbacks enable it again, while loginSuccess finishes
            // the screen.
            mBtnLogin.isEnabled = false

            mPresenter.login(params)
        }

    }

    private fun initViews() {

        registerId = JPushInterface.getRegistrationID(mContext)
        // Both fields are bound to the same isBtnEnable check, so the button needs text in each of
        // them.
        mBtnLogin.enable(mEtPassword) { isBtnEnable() }
        mBtnLogin.enable(mEtUsername) { isBtnEnable() }
        mBtnLogin.isEnableByPhone(mEtUsername)
        mBtnShowPassword.tarnsPasswordVisible(mEtPassword)
        StatusBarHelper.translucentOutMeiZuMIUI(this, Color.parseColor("#2e92ff"))

        // A saved "userName" is pre-filled and the keyboard opens on the password field. This
        // local value shadows the username property.
        val username = SPStaticUtils.getString("userName")
        if (!StringUtils.isEmpty(username)) {
            mEtUsername!!.setText(username)
            KeyboardUtils.showSoftInput(mEtPassword)
        }
    }


    override fun onResume() {
        super.onResume()
        // Covers the case where no push ID was available yet when initViews ran.
        if (TextUtils.isEmpty(registerId)) {
            registerId = JPushInterface.getRegistrationID(mContext)
        }
    }


    override fun initListener() {
        mBtnPhoneClear!!.setOnClickListener {
            mEtUsername!!.setText("")
            mEtUsername!!.requestFocus()
        }
        mBtnSignIn!!.setOnClickListener { showAgreementDialog() }
        tvForgetPassword!!.setOnClickListener { RegisterActivity.launch(mContext, RegisterActivity.TYPE_MODIFY_PASSWORD) }
        // Long-pressing the logo opens the server address settings
        mImgLoginLogo!!.setOnLongClickListener {
            DomainChangeActivity::class.let {
                this@LoginActivity.startActivity(Intent(this@LoginActivity.mContext, it.java))
            }
            // Returning true consumes the long press, so no ordinary click is delivered
            // afterwards.
            true
        }
        mBtnLogin.clickWithTrigger(2000)
        {
            login(it)
        }

    }


    private fun isBtnEnable(): Boolean = !mEtUsername.text.isNullOrEmpty() && !mEtPassword.text.isNullOrEmpty()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fullscreen is requested before super.onCreate, ahead of the layout the base class takes
        // from initLayout.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // This restores the address saved by DomainChangeActivity before any view is wired. With
        // nothing saved, BaseUrls.base_url keeps its existing value and retoreRetrofit is not
        // called.
        var url = SPStaticUtils.getString("baseUrl")
        if (!TextUtils.isEmpty(url)) {
            BaseUrls.base_url = url
            RetrofitFactory.getInstance().retoreRetrofit()
        }

        initViews()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The status bar is switched back to dark mode when this screen is destroyed.
        StatusBarHelper.setStatusBarDarkMode(mContext)
    }

    // Agreeing opens RegisterActivity in TYPE_REGISTER mode, and declining does nothing here.
    private fun showAgreementDialog() {
        AgreementDialog.Builder(mContext)
                .setOnAgreeListener(View.OnClickListener { RegisterActivity.launch(mContext, RegisterActivity.TYPE_REGISTER) })
                .setOnUnAgreeListener(View.OnClickListener { })
                .build()
    }

    private fun nextActivity() {

    }


}
