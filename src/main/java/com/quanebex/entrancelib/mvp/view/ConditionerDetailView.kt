/*
 * Extends BaseView with one callback that receives a failure message string.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseView

/**
 * 温度传感器控制
 * */
interface ConditionerDetailView : BaseView {
    fun temFailure(msg: String)
}
