/*
 * A BaseView screen contract whose only extra action is login.
 */
package com.quanebex.usercenter.view

import com.quanebex.baselib.ui.base.BaseView

interface RegisterSuccessView : BaseView {
    fun login()
}
