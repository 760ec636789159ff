/*
 * Extends BaseStatusView with success and failure callbacks, both carrying a list position and a
 * checked flag.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseStatusView

/**
 * 照明灯
 * */
interface LightView : BaseStatusView {
    fun controlSuccess(position: Int, isChecked: Boolean)

    fun controlFailure(position: Int, isChecked: Boolean)
}
