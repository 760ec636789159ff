/*
 * Drives one screen for four password flows, chosen by the "type" extra: setting a 6-digit payment
 * password ("0"), changing it ("1"), changing the login password ("2"), and resetting the payment
 * password with an SMS code ("3"). initView relabels and limits the same three text fields for the
 * chosen mode. edit_new_order_ps holds the current password or a phone number, edit_order_ps holds
 * the new password, and edit_confirm_order_ps holds its repeat. submit checks those fields through
 * the toast helpers, builds a parameter map and passes it to the presenter. The presenter's result
 * comes back to onSuccess as a string code, which picks the closing message and the navigation.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast

import com.rensatra.baselib.ext.tarnsPasswordVisible
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.RSAUtils
import com.quanebex.baselib.utils.RegexUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.pay.presenter.SettingPasswordPresenter
import com.quanebex.clpc.R
import com.quanebex.usercenter.LoginActivity
import kotlinx.android.synthetic.main.activity_setting_password.*

class SettingPasswordActivity : BaseMVPActivity<SettingPasswordPresenter>(), BaseView {

    // Current mode, one of "0" to "3". initView sets it once from the launch extra, and submit
    // reads it again, so both must use the same codes.
    private var type: String="0"
    companion object {
        // RSA public key used to encrypt passwords before they are sent
        private const val RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHBMuK5et3IOvJF6ikLpMqmR96+i8UdGZRZ5VwzgcedcmtDPyejwrwXaO+/mENvHFj8sVvxi89YxrGb5+NeVp01bIcXG7bbh1ljyiDt++2idgaeCVXb9KhVIqR341hB9zKvZzwrKcyNFjul1URv2SNIC6ohdOTMRIzXnAg2I4SPwIDAQAB"

        /**
         * Starts the screen with the mode stored under the "type" extra. A value outside "0" to
         * "3" matches no branch in initView, and submit then does nothing.
         */
        fun launch(context: Context, type: String) {
            context.startActivity(Intent(context, SettingPasswordActivity::class.java).putExtra("type", type))
        }
    }

    override fun initView() {
        type = intent.getStringExtra("type")
        if (type == "0") {//设置交易密码
            initTitleBar(mTitleBar, "设置支付密码")
            // Mode 0 hides mRLConfirm, and submit never checks edit_new_order_ps in this mode, so
            // only the new password and its confirmation are required.
            mRLConfirm.visibility = View.GONE
            edit_new_order_ps.apply {
                // Each payment password field is capped at 6 characters. Together with submit's
                // minimum-length check, exactly 6 is the only accepted length.
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_confirm_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
        } else if (type == "1") {//修改交易密码
            initTitleBar(mTitleBar, "修改交易密码")
            mRLConfirm.visibility = View.VISIBLE
            // The same three fields get new labels: the first takes the current password, the
            // second the new one, and the third its confirmation.
            tv_new_order_ps.text = "当前密码："
            tv_order_ps.text = "新密码："
            tv_confirm_order_ps.text = "确认密码："
            edit_new_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_confirm_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
        } else if (type == "2") {//修改登录密码
            initTitleBar(mTitleBar, "修改登录密码")
            mRLConfirm.visibility = View.VISIBLE
            tv_hint.visibility = View.GONE
            tv_order_ps.text = "新密码："
            tv_confirm_order_ps.text = "确认密码："
            tv_new_order_ps.text = "当前密码："
            // Login passwords switch to masked text input with a 20-character cap instead of the
            // 6-character payment limit. All three hints show the password rule that submit
            // enforces with RegexUtils.isPassword.
            edit_new_order_ps.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            edit_confirm_order_ps.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            edit_order_ps.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
            edit_new_order_ps.transformationMethod = PasswordTransformationMethod()
            edit_confirm_order_ps.transformationMethod = PasswordTransformationMethod()
            edit_order_ps.transformationMethod = PasswordTransformationMethod()
            edit_confirm_order_ps.hint = getString(R.string.password_regular)
            edit_new_order_ps.hint = getString(R.string.password_regular)
            edit_order_ps.hint = getString(R.string.password_regular)
            edit_new_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(20))
            }
            edit_confirm_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(20))
            }
            edit_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(20))
            }
        } else if (type == "3") {
            initTitleBar(mTitleBar, "重置交易密码")
            // Reset mode shows the SMS-code row and reuses the first field for an 11-character
            // phone number, which both getVerification and submit read from edit_new_order_ps.
            mRLVerification.visibility = View.VISIBLE
            mRLConfirm.visibility = View.VISIBLE
            tv_hint.visibility = View.GONE
            tv_new_order_ps.text = "手机号"
            tv_order_ps.text = "新交易密码"
            tv_confirm_order_ps.text = "确认交易密码"
            edit_new_order_ps.hint = "请输入手机号"
            edit_new_order_ps.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
            edit_new_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(11))
            }
            edit_confirm_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_order_ps.apply {
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
            edit_verification.apply {
                // The SMS code field is capped at 6 characters.
                filters = arrayOf(InputFilter.LengthFilter(6))
            }
        }
    }

    override fun initListener() {
        btn_setting_ps.setOnClickListener { submit() }
        // Each show button toggles masking on its paired field through the tarnsPasswordVisible
        // extension.
        btn_new_order_ps_show.tarnsPasswordVisible(edit_new_order_ps)
        btn_order_ps_show.tarnsPasswordVisible(edit_order_ps)
        btn_confirm_order_ps_show.tarnsPasswordVisible(edit_confirm_order_ps)
    }

    fun getVerification(view: View) {
        // The phone number lives in edit_new_order_ps, so toast1 also serves as the empty-phone
        // check here.
        if (toast1("请输入手机号")) return

        // Only an exact mobile-number match opens the confirmation dialog. Anything else shows
        // tel_match_error and sends no request.
        if (RegexUtils.isMobileExact(edit_new_order_ps.text.toString())) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.sms_send)
                    .setMessage(getString(R.string.send_sms_warning) + edit_new_order_ps.text.toString())
                    .setPositiveButton(getString(R.string.confirm)) { dialog, i ->
                        var httpParams = HashMap<String, Any>()
                        httpParams["pwdType"] = "1"
                        httpParams["mobilePhone"] = edit_new_order_ps.text.toString()
                        // The request and the countdown start only after the user confirms the
                        // dialog, which shows the phone number back to them.
                        mPresenter.getVerification(httpParams)
                        // A 60-second timer ticks every second, keeping the code button disabled
                        // and showing the seconds left by integer division. For example, 45300 ms
                        // remaining displays "45S". onFinish re-enables the button with the retry
                        // label.
                        countDownTimer = object : CountDownTimer(60000, 1000) {
                            override fun onFinish() {
                                btn_sign_in_get_verification.setText(R.string.get_verification_again)
                                btn_sign_in_get_verification.isEnabled = true
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                btn_sign_in_get_verification.text = "${millisUntilFinished / 1000}" + "S"
                                btn_sign_in_get_verification.isEnabled = false
                            }
                        }.start()

                    }
                    .create()
                    .show()
        } else {
            var toast = Toast.makeText(this, R.string.tel_match_error, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    // Holds the most recently started SMS countdown.
    var countDownTimer: CountDownTimer? = null
    override fun onSuccess(any: Any) {
        // The result is cast to String, so any other payload throws ClassCastException. Codes that
        // match no branch are ignored without any message.
        when (any as String) {
            "0" -> {
                var toast = Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT)
                toast.show()
                // After the payment password is set, hasPayPS is stored as true before the screen
                // closes.
                SPStaticUtils.put("hasPayPS", true)
                finish()
            }
            "1" -> {
                var toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
            "2" -> {
                var toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                toast.show()
                // A changed login password sends the user to LoginActivity before this screen
                // finishes.
                startActivity(Intent(mContext, LoginActivity::class.java))

                finish()
            }
            "3" -> {
                // Code "3" only shows a toast and, unlike the other codes, leaves the screen open.
                var toast = Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT)
                toast.show()
            }
            "4" -> {
                var toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
                toast.show()
                finish()
            }
        }
    }
    private fun submit() {
        val httpParams = HashMap<String, Any>()
        // The names do not match the fields. psNew reads the confirmation field, psOld the
        // new-password field, and psCurrent the first field, which holds the current password or,
        // in mode 3, the phone number.
        var psNew = edit_confirm_order_ps.text
        var psOld = edit_order_ps.text
        var psCurrent = edit_new_order_ps.text
        when (type) {
            "0" -> {
                // Empty checks run in field order and stop at the first blank field, so each tap
                // shows only one message.
                if (toast3("请输入密码")) return
                if (toast4("请输入确认密码")) return
                // Rejects anything shorter than 6; for example, "12345" (length 5) shows the
                // 6-digit message. Because the filter caps input at 6, only exactly 6 characters
                // pass.
                if (psNew.length < 6 || psOld.length < 6) {
                    var toast = Toast.makeText(this, "请输入6位数密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // TextUtils.equals compares the two Editables character by character, so matching
                // text passes even though they are different objects.
                if (!TextUtils.equals(psNew, psOld)) {
                    var toast = Toast.makeText(this, "请两次输入相同密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // The request carries only the RSA-encrypted password, under the key "password".
                httpParams["password"] = RSAUtils.encryptedDataOnJava(psNew.toString(), RSA_PUBLIC_KEY)
                mPresenter.setPassword(httpParams)
            }
            "1" -> {
                if (toast1("请输入当前密码")) return
                if (toast3("请输入新密码")) return
                if (toast4("请输入确认密码")) return
                // All three fields, including the current password, must reach 6 characters before
                // anything is sent.
                if (psNew.length < 6 || psOld.length < 6 || psCurrent.length < 6) {
                    var toast = Toast.makeText(this, "请输入6位数密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                if (!TextUtils.equals(psNew, psOld)) {
                    var toast = Toast.makeText(this, "请两次输入相同密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // The confirmation has already been checked equal to the new password, so
                // encrypting psNew sends the new value. psCurrent is encrypted separately as the
                // old password.
                httpParams["newPassword"] = RSAUtils.encryptedDataOnJava(psNew.toString(), RSA_PUBLIC_KEY)
                httpParams["password"] = RSAUtils.encryptedDataOnJava(psCurrent.toString(), RSA_PUBLIC_KEY)
                mPresenter.postModifyOrderPS(httpParams)
            }
            "2" -> {
                if (toast1("请输入当前密码")) return
                if (toast3("请输入新密码")) return
                if (toast4("请输入确认密码")) return
                if (mRLConfirm.visibility == View.VISIBLE && psCurrent.isNullOrEmpty()) {
                    var toast = Toast.makeText(this, "请输入当前密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                // Only the new-password field is checked against RegexUtils.isPassword before the
                // request is built. A failure shows the same rule text used as the hint.
                if (!RegexUtils.isPassword(psOld.toString())) {
                    var toast = Toast.makeText(this, getString(R.string.password_regular), Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                httpParams.clear()
                httpParams["againNewPassword"] = psNew.toString()
                // memberId is the userId read from shared preferences through SPStaticUtils.
                httpParams["memberId"] = SPStaticUtils.getString("userId")
                httpParams["newPassword"] = psOld.toString()
                httpParams["password"] = psCurrent.toString()
                mPresenter.postLoginPassword(httpParams)
            }
            "3" ->{
                if (toast1("请输入手机号")) return
                if (toast2("请输入验证码")) return
                if (toast3("请输入新密码")) return
                if (toast4("请输入确认密码")) return
                // Both password fields must match before the new password is encrypted. The phone
                // number and SMS code go into the map as plain field text.
                if (!TextUtils.equals(psNew, psOld)) {
                    var toast = Toast.makeText(this, "请两次输入相同密码", Toast.LENGTH_SHORT)
                    toast.show()
                    return
                }
                httpParams.clear()
                httpParams["mobilePhone"]=psCurrent.toString()
                val psencode = RSAUtils.encryptedDataOnJava(psNew.toString(), RSA_PUBLIC_KEY)
                httpParams["password"]=psencode
                httpParams["vCode"]=edit_verification.text.toString()
                // The reset request combines the phone, the encrypted new password and the SMS
                // code obtained through getVerification.
                mPresenter.checkRetrievePassword(httpParams)
            }
        }
    }

    // Shows the given message and returns true when edit_new_order_ps is empty, so callers can
    // stop with a single return. The helpers below work the same way for their own fields.
    private fun toast1(de: String): Boolean {
        if (edit_new_order_ps.text.isNullOrEmpty()) {
            var toast = Toast.makeText(this, de, Toast.LENGTH_SHORT)
            toast.show()
            return true
        }
        return false
    }

    // Empty check for the SMS code field, used only in reset mode.
    private fun toast2(de: String): Boolean {
        if (edit_verification.text.isNullOrEmpty()) {
            var toast = Toast.makeText(this, de, Toast.LENGTH_SHORT)
            toast.show()
            return true
        }
        return false
    }

    // Empty check for edit_order_ps, the new-password field in every mode.
    private fun toast3(de: String): Boolean {
        if (edit_order_ps.text.isNullOrEmpty()) {
            var toast = Toast.makeText(this, de, Toast.LENGTH_SHORT)
            toast.show()
            return true
        }
        return false
    }

    // Empty check for edit_confirm_order_ps, the confirmation field in every mode.
    private fun toast4(de: String): Boolean {
        if (edit_confirm_order_ps.text.isNullOrEmpty()) {
            var toast = Toast.makeText(this, de, Toast.LENGTH_SHORT)
            toast.show()
            return true
        }
        return false
    }

    override fun initLayout(): Int {
        return R.layout.activity_setting_password
    }

    // Creates the presenter and attaches this activity as its view. submit and getVerification
    // both call mPresenter, so this must run before any click reaches them.
    override fun initPresenterAndView() {
        mPresenter = SettingPasswordPresenter()
        mPresenter.attachView(this)
    }
}
