/*
 * Drives a paged sign-up or password-reset flow: a ViewPager shows one input view per step, and a
 * four-circle step bar marks the current page. Each page's next button reaches one listener that
 * validates the input by the view's type code, stores it in a field, and then either advances at
 * once or hands a map of fields to RegisterPresenter. The presenter answers through the
 * RegisterView callbacks, most of which call enterNextPage, so a step advances only after its
 * request succeeds. Later requests read the values from earlier pages (name, phone, code) with !!,
 * so the pages must be completed in order. Passing the last page opens RegisterSuccessActivity
 * with the phone and password and closes this screen.
 */
package com.quanebex.usercenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.widget.Toast

import androidx.viewpager.widget.ViewPager

import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.usercenter.presenter.RegisterPresenter
import com.quanebex.usercenter.view.RegisterView
import com.quanebex.usercenter.widget.NameInputView
import com.quanebex.usercenter.widget.PasswordInputView
import com.quanebex.usercenter.widget.PhoneInputView
import com.quanebex.usercenter.widget.VerificationInputView
import com.quanebex.usercenter.widget.base.BaseRegisterView
import com.quanebex.usercenter.widget.listener.OnNextStepListener
import com.quanebex.usercenter.widget.listener.OnResetListener
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseMVPActivity<RegisterPresenter>(), RegisterView {
    companion object {


        /**
         * Starts the screen with the mode under the "TYPE" extra. Pass TYPE_REGISTER or
         * TYPE_MODIFY_PASSWORD: initView builds the reset page list for any value other than
         * TYPE_REGISTER.
         */
        fun launch(context: Context, type: Int) {
            context.startActivity(Intent(context, RegisterActivity::class.java).putExtra("TYPE", type))
        }

        val TYPE_REGISTER = 1

        val TYPE_MODIFY_PASSWORD = 2
    }


    // Pages in display order: name, phone, code and password when registering; phone, code and
    // password when resetting. initView fills this once.
    private var mViews: MutableList<BaseRegisterView>? = null

    private var mAdapter: RegisterViewPageAdapter? = null

    private var mArrayMap: SparseArray<String>? = null

    // Mode read from the launch intent. It chooses the pages, the step titles, the pwdType sent
    // with code requests and which presenter call finishes the flow.
    private var type = TYPE_REGISTER

    // The values below are filled as each page passes validation and are reused by later requests.
    // mPhone holds the untrimmed input.
    private var mPhone: String? = null

    private var mPassword: String? = null

    private var mUserName: String? = null

    // The same instance that sits in mViews, kept so the resend listener and a failed code check
    // can reach it directly.
    private var mVerificationInputView: VerificationInputView? = null

    private var mVerificationCode: String? = null

    override fun onSuccess(any: Any) {

    }

    // Presenter callback for a rejected code. It shows the message and empties the code page so
    // the user types the code again.
    override fun checkVerificationCodeFailure(message: String) {
        LogUtils.e(5555)
        toast(message)
        if (mVerificationInputView != null) {
            LogUtils.e(5555)
            mVerificationInputView!!.clear()
        }
    }

    override fun toast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    // The reset flow's code check passed, so this moves from the code page to the password page.
    override fun resetPasswordCheckSuccess() {
        enterNextPage()
    }

    // The phone check passed, so an SMS code is requested next. Only that request's success
    // (getVerificationCodeSuccess) moves past the phone page.
    override fun checkMobilePhoneSuccess(baseRegisterView: BaseRegisterView) {
        getVerificationCode(baseRegisterView)
    }

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    // Advances past the current page once the presenter accepts the name.
    override fun checkUserNameSuccess() {
        enterNextPage()
    }

    // The reset request finished. On the last page, enterNextPage opens the success screen instead
    // of paging.
    override fun resetPasswordSuccess() {
        enterNextPage()
    }

    // The register flow's code check passed, so this advances to the password page.
    override fun checkVerificationCodeSuccess() {
        enterNextPage()
    }

    // Registration finished. Because this is the last page, enterNextPage launches the success
    // screen.
    override fun registerSuccess() {
        enterNextPage()
    }

    override fun getVerificationCodeSuccess() {
        enterNextPage()
    }

    // Maps presenter error codes to messages. Codes "4" and "5" share one message, and text
    // outside the listed codes shows nothing.
    override fun onError(text: String) {
        when (text) {
            "1" -> toast("")
            "2" -> toast(getString(R.string.verification_code_get_failure))
            "3" -> toast(getString(R.string.submit_error))
            "4" -> toast(getString(R.string.check_verification_code_error))
            "5" -> toast(getString(R.string.check_verification_code_error))
        }

    }

    // Creates the presenter and attaches this view, so presenter results arrive through the
    // callbacks above.
    override fun initPresenterAndView() {
        mPresenter = RegisterPresenter()
        mPresenter.attachView(this)
    }


    override fun initView() {

        // If the extra is missing, the register flow is used.
        type = intent.getIntExtra("TYPE", TYPE_REGISTER)

        mViews = ArrayList()

        // Only the register flow gets the name page, so the phone page is index 1 here and index 0
        // in the reset flow.
        if (type == TYPE_REGISTER) {
            mViews!!.add(NameInputView(mContext))
            mViews!!.add(PhoneInputView(mContext))
            mVerificationInputView = VerificationInputView(mContext)
            mViews!!.add(mVerificationInputView!!)
            mViews!!.add(PasswordInputView(mContext))
        } else {
            mViews!!.add(PhoneInputView(mContext))
            mVerificationInputView = VerificationInputView(mContext)
            mViews!!.add(mVerificationInputView!!)
            mViews!!.add(PasswordInputView(mContext))
        }
        mAdapter = RegisterViewPageAdapter(mContext, type, mViews!!)
        mVpOperate.setNoScroll(false)
        mVpOperate.adapter = mAdapter
        // The reset flow has three pages, so the fourth circle, its title and the line leading to
        // it are hidden, and each title shifts one slot left. The assignments run left to right so
        // each one reads a title that has not yet been overwritten: titles A, B, C, D become B, C,
        // D, with the fourth hidden.
        if (type == TYPE_MODIFY_PASSWORD) {
            mTvTitle.setText(R.string.find_password)
            mTvFourth.visibility = View.GONE
            mTvFourthTitle.visibility = View.GONE
            mVThird.visibility = View.GONE
            mTvFirstTitle.text = mTvSecondTitle.text
            mTvSecondTitle.text = mTvThirdTitle.text
            mTvThirdTitle.text = mTvFourthTitle.text
        }
    }


    // Uses mAdapter and mVerificationInputView with !!, so initView must have created them first.
    override fun initListener() {

        // The back arrow goes through onBackPressed, which steps back through the pages; the close
        // button leaves at once.
        mImgBack.setOnClickListener { onBackPressed() }

        mImgClose.setOnClickListener { finish() }
        mVpOperate.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Repaints the step bar for the selected page. In the reset flow, position 3 never
            // occurs because there are only three pages.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> setOnStep()
                    1 -> setSecondStep()
                    2 -> setThirdStep()
                    3 -> setFourthStep()
                }

            }

        })

        // Asking for a new code from the code page resends to the stored mPhone.
        // getVerificationCode leaves this page's button enabled because the page is a
        // VerificationInputView.
        mVerificationInputView!!.setOnResetListener(object : OnResetListener {
            override fun onReset() {
                getVerificationCode(mVerificationInputView)
            }

        })

        mAdapter!!.setOnNextListner(object : OnNextStepListener {
            override fun onNextStep(view: View, baseRegisterView: BaseRegisterView) {
                // value is the page's current input, checked below by the page's type code.
                val value = baseRegisterView.value
                // 16: name, 32: phone, 48: verification code, 64: password
                when (baseRegisterView.currentType()) {
                    16 -> {
                        // Emptiness is tested on the trimmed text, but the untrimmed value is what
                        // gets matched with isZh and stored.
                        if (StringUtils.isEmpty(value.trim())) {
                            toast(getString(R.string.please_input_name))
                            return
                        }
                        if (!RegexUtils.isZh(value)) {
                            toast(getString(R.string.please_input_name_of_chinese))

                            return
                        }

                        // The name page needs no server call, so it advances at once.
                        mUserName = value

                        enterNextPage()

                    }

                    32 -> {
                        // The trimmed number must pass isMobileExact, while the stored mPhone
                        // keeps the raw text.
                        if (StringUtils.isEmpty(value.trim()) || !RegexUtils.isMobileExact(value.trim())) {
                            toast(getString(R.string.phone_regular_failure))
                            return
                        }
                        mPhone = value
                        // Advances only after the presenter reports checkMobilePhoneSuccess and
                        // the code request that follows also succeeds.
                        checkMobilePhone(baseRegisterView)
                    }
                    48 -> {
                        // Exactly six characters are required. A wrong length clears the page as
                        // well as showing the message.
                        if (StringUtils.isEmpty(value) || value.length != 6) {
                            toast(getString(R.string.verification_code_failure))
                            baseRegisterView.clear()
                            return
                        }
                        mVerificationCode = value
                        // The result arrives through checkVerificationCodeSuccess,
                        // resetPasswordCheckSuccess or checkVerificationCodeFailure.
                        checkVerificationCode(baseRegisterView)
                    }
                    64 -> {
                        if (StringUtils.isEmpty(value) || !RegexUtils.isPassword(value)) {
                            toast(getString(R.string.password_regular))
                            return
                        }
                        mPassword = value

                        // The reset path sends the raw password, phone and code. The register path
                        // builds its map in register(), which trims each value.
                        if (type == TYPE_MODIFY_PASSWORD) {
                            val map = HashMap<String, Any>()
                            map["password"] = mPassword!!
                            map["mobilePhone"] = mPhone!!
                            map["vCode"] = mVerificationCode!!
                            baseRegisterView.setNextStepClickable(false)
                            mPresenter.resetPassword(map, baseRegisterView)
                        } else if (type == TYPE_REGISTER) {
                            register(baseRegisterView)
                        }

                    }
                }
            }
        })
    }

    // Paints step one at startup; later repaints come from onPageSelected. The light status bar
    // set here is switched back to dark in onDestroy.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarHelper.setStatusBarLightMode(this)
        setOnStep()
    }

    override fun onDestroy() {
        super.onDestroy()
        StatusBarHelper.setStatusBarDarkMode(mContext)
    }

    //验证码步骤条
    private fun setOnStep() {
        // Every circle shows its number. Circle 1 gets the current-step background, while the
        // other circles and all connecting lines get the normal color.
        mTvFirst.setBackgroundResource(R.mipmap.icon_init_verification_bg)
        mTvFirst.text = "1"
        mTvFirst.setTextColor(ResourceUtils.getColor(R.color.bg_verification_num))
        mVFirst.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))
        mTvSecond.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvSecond.text = "2"
        mTvSecond.setTextColor(ResourceUtils.getColor(R.color.color_c2))
        mVSecond.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))
        mTvThird.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvThird.text = "3"
        mTvThird.setTextColor(ResourceUtils.getColor(R.color.color_c2))
        mVThird.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))
        mTvFourth.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvFourth.text = "4"
        mTvFourth.setTextColor(ResourceUtils.getColor(R.color.color_c2))
    }

    override fun onBackPressed() {

        // On the first page, back leaves the screen as usual. Index 3 exists only in the register
        // flow (the password page), and back from there jumps two pages to index 1, the phone
        // page, passing over the code page. From any other page, back steps one page.
        if (mVpOperate.currentItem > 0) {
            if (mVpOperate.currentItem == 3) {
                mVpOperate.setCurrentItem(mVpOperate.currentItem - 2, true)
            } else {
                mVpOperate.setCurrentItem(mVpOperate.currentItem - 1, true)
            }
        } else {
            super.onBackPressed()
        }

    }

    private fun setSecondStep() {
        mTvFirst.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvFirst.text = ""
        mVFirst.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvSecond.setBackgroundResource(R.mipmap.icon_init_verification_bg)
        mTvSecond.text = "2"
        mTvSecond.setTextColor(ResourceUtils.getColor(R.color.bg_verification_num))
        mVSecond.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))

        mTvThird.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvThird.text = "3"
        mTvThird.setTextColor(ResourceUtils.getColor(R.color.color_c2))
        mVThird.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))

        mTvFourth.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvFourth.text = "4"
        mTvFourth.setTextColor(ResourceUtils.getColor(R.color.color_c2))

    }

    // Step three: circles 1 and 2 and their lines are finished, circle 3 is current, and circle 4
    // stays normal.
    private fun setThirdStep() {
        mTvFirst.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvFirst.text = ""
        mVFirst.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvSecond.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvSecond.text = ""
        mVSecond.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvThird.setBackgroundResource(R.mipmap.icon_init_verification_bg)
        mTvThird.text = "3"
        mTvThird.setTextColor(ResourceUtils.getColor(R.color.bg_verification_num))
        mVThird.setBackgroundColor(ResourceUtils.getColor(R.color.color_c2))

        mTvFourth.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvFourth.text = "4"
        mTvFourth.setTextColor(ResourceUtils.getColor(R.color.color_c2))

    }

    // Step four: circles 1 to 3 and all three lines are finished, and circle 4 is shown as current
    // with its number.
    private fun setFourthStep() {
        mTvFirst.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvFirst.text = ""
        mVFirst.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvSecond.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvSecond.text = ""
        mVSecond.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvThird.setBackgroundResource(R.mipmap.icon_finished_verification_bg)
        mTvThird.text = ""
        mVThird.setBackgroundColor(ResourceUtils.getColor(R.color.bg_finish_verification))

        mTvFourth.setBackgroundResource(R.drawable.icon_bg_oval_normal_verification)
        mTvFourth.setBackgroundResource(R.mipmap.icon_init_verification_bg)
        mTvFourth.text = "4"
        mTvFourth.setTextColor(ResourceUtils.getColor(R.color.bg_verification_num))

    }

    // Advances one page until currentItem reaches count - 1. On the last page it opens
    // RegisterSuccessActivity with the mode, phone and password, then finishes. Example: with four
    // pages, count - 1 is 3, so index 3 launches; with three pages, index 2 launches. mPhone and
    // mPassword are read with !!, so earlier pages must have stored them.
    private fun enterNextPage() {

        if (mVpOperate.currentItem < mAdapter!!.count - 1) {
            mVpOperate.setCurrentItem(mVpOperate.currentItem + 1, true)
        } else {
            if (type == TYPE_MODIFY_PASSWORD) {
                RegisterSuccessActivity.launch(mContext, RegisterSuccessActivity.TYPE_MODIFY_PASSWORD, mPhone!!, mPassword!!)
                finish()
            } else if (type == TYPE_REGISTER) {
                RegisterSuccessActivity.launch(mContext, RegisterSuccessActivity.TYPE_REGISTER, mPhone!!, mPassword!!)
                finish()
            }
        }
    }

    private fun checkUserName(baseRegisterView: BaseRegisterView) {
        val map = HashMap<String, Any>()
        map["userName"] = mUserName!!
        baseRegisterView.setNextStepClickable(false)
        mPresenter.checkUserName(map, baseRegisterView)
    }

    // Sends the stored phone untrimmed, together with type. The button is disabled first so the
    // page cannot submit again while the check runs; this class does not re-enable it.
    private fun checkMobilePhone(baseRegisterView: BaseRegisterView) {
        val map = HashMap<String, Any>()
        map["mobilePhone"] = mPhone!!
        baseRegisterView.setNextStepClickable(false)
        mPresenter.checkMobilePhone(map, baseRegisterView, type)
    }

    // pwdType is "1" for reset and "0" for register. The calling page's button is disabled unless
    // that page is the code page itself, which happens on the resend path. mVerificationInputView
    // is always passed to the presenter as well.
    private fun getVerificationCode(baseRegisterView: BaseRegisterView?) {
        val map = HashMap<String, Any>()
        if (type == TYPE_MODIFY_PASSWORD) {
            map["pwdType"] = "1"
        } else if (type == TYPE_REGISTER) {
            map["pwdType"] = "0"
        }
        map["mobilePhone"] = mPhone!!.trim()
        if (baseRegisterView !is VerificationInputView) {
            baseRegisterView!!.setNextStepClickable(false)
        }

        mPresenter.getVerificationCode(map, baseRegisterView, mVerificationInputView!!)
    }

    // Uses the same pwdType rule as getVerificationCode. The reset flow checks through
    // resetPasswordCheck and the register flow through checkVerificationCode, each answered by its
    // own success callback.
    private fun checkVerificationCode(baseRegisterView: BaseRegisterView) {
        val map = HashMap<String, Any>()
        if (type == TYPE_MODIFY_PASSWORD) {
            map["pwdType"] = "1"
        } else if (type == TYPE_REGISTER) {
            map["pwdType"] = "0"
        }
        map["vCode"] = mVerificationCode!!
        map["mobilePhone"] = mPhone!!.trim()
        baseRegisterView.setNextStepClickable(false)
        if (type == TYPE_MODIFY_PASSWORD) {
            mPresenter.resetPasswordCheck(map, baseRegisterView)
        } else if (type == TYPE_REGISTER) {
            mPresenter.checkVerificationCode(map, baseRegisterView)
        }
    }


    // Needs every earlier page done: all four stored values are read with !! and trimmed before
    // sending, and registerSuccess then ends the flow through enterNextPage.
    private fun register(baseRegisterView: BaseRegisterView) {

        val map = HashMap<String, Any>()

        map["password"] = mPassword!!.trim()
        map["realName"] = mUserName!!.trim()
        map["mobilePhone"] = mPhone!!.trim()
        map["vCode"] = mVerificationCode!!.trim()
        baseRegisterView.setNextStepClickable(false)

        mPresenter.register(map, baseRegisterView)
    }

    protected fun processClick(view: View) {

    }


}
