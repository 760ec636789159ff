/*
 * The callbacks a registration or password reset screen receives: one per successful check, code
 * request or submission, plus a toast and a code-check failure message.
 */
package com.quanebex.usercenter.view

import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.usercenter.widget.base.BaseRegisterView

interface RegisterView : BaseView {
    fun toast(msg: String)
    fun checkUserNameSuccess()
    fun checkMobilePhoneSuccess(baseRegisterView: BaseRegisterView)
    fun getVerificationCodeSuccess()
    fun checkVerificationCodeSuccess()
    fun checkVerificationCodeFailure(message: String)
    fun registerSuccess()
    fun resetPasswordSuccess()
    fun resetPasswordCheckSuccess()
}
