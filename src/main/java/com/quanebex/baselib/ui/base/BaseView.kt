package com.quanebex.baselib.ui.base

interface BaseView {
    fun showDialog()
    fun hideDialog()
    fun onError(msg: String)
    /**
     * any is nullable, so implementations must handle a null result.
     */
    fun onSuccess(any: Any?)
}
