/*
 * Pay view contract that adds a toast message to BaseView.
 */
package com.quanebex.clpc.MVP.pay.view

import com.quanebex.baselib.ui.base.BaseView

interface FastPayView : BaseView {
    fun showToast(msg: String)
}
