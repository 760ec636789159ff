/*
 * Extends BaseStatusView with one callback that receives the list of ModelDetail entries to
 * display.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.data.domain.ModelDetail

/**
 * 模式灯
 * */
interface ModelView : BaseStatusView {
    fun setModelDetail(data: List<ModelDetail>)
}
