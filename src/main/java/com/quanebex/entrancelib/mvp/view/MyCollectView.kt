/*
 * Extends BaseStatusView with a menu callback that takes an untyped argument.
 */
package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseStatusView

/**
 * 我的收藏
 * */
interface MyCollectView : BaseStatusView {
    fun onShowMenus(any: Any)
}
