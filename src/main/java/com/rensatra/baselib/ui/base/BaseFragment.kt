/*
 * Fragment base with RxLifecycle support and a short toast helper.
 */
package com.rensatra.baselib.ui.base

import com.quanebex.baselib.utils.ToastUtils
import com.trello.rxlifecycle2.components.support.RxFragment

open class BaseFragment : RxFragment() {
    fun toast(str: String) {
        ToastUtils.showShort(str)
    }
}
