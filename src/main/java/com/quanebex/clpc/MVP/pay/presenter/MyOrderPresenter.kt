/*
 * Presenter bound to BaseView that declares no members of its own.
 */
package com.quanebex.clpc.MVP.pay.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

class MyOrderPresenter : BasePresenter<BaseView>()
