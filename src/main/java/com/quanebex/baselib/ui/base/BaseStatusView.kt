/*
 * Adds empty-data and network-error screen states to BaseView.
 */
package com.quanebex.baselib.ui.base

interface BaseStatusView : BaseView {
    fun showEmpty()

    fun showNetWorkError()
}
