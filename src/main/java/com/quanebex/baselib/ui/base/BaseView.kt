/*
 * Show or hide loading, report an error message, or deliver a result of any type.
 */
package com.quanebex.baselib.ui.base

interface BaseView {
    fun showDialog()
    fun hideDialog()
    fun onError(msg: String)
    fun onSuccess(any: Any)
}
