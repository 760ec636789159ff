/*
 * Callbacks a login screen receives with the outcome of a login attempt.
 */
package com.quanebex.usercenter.view

import com.quanebex.baselib.ui.base.BaseView

interface LoginView : BaseView {
    fun loginSuccess()
    fun loginFailure(msg: String)
    fun loginError()
    /**
     * The empty default body means only screens that handle this case need to override it.
     */
    fun bindloginFailure(msg: String, msgs: String) {}
}
