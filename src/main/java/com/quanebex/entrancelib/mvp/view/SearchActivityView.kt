/*
 * Extends BaseStatusView with success and failure callbacks carrying a position and a checked
 * flag, plus one that receives a page of LightDevice entries.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.ui.base.BaseStatusView

/**
 * 搜索
 * */
interface SearchActivityView : BaseStatusView {
    fun controlSuccess(position: Int, isChecked: Boolean)

    fun controlFailure(position: Int, isChecked: Boolean)

    fun setHVACData(pageObject: MyhomePageObject<LightDevice>)
}
