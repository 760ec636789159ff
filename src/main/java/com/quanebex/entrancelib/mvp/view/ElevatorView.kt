/*
 * Extends BaseView with a single argument-free callback for elevator errors.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseView

/**
 * 电梯
 * */
interface ElevatorView : BaseView {

    fun elevatorError()
}
