/*
 * Presenter callbacks, beyond BaseStatusView, for the results of collect and control requests.
 */
package com.quanebex.clpc.MVP.myHome

import com.quanebex.baselib.ui.base.BaseStatusView

interface MyHomeFragmentView : BaseStatusView {

    fun operateSuccess(isCollect: Boolean)
    fun operateFailure(isCollect: Boolean, msg: String)
    fun controlFailure()
}
