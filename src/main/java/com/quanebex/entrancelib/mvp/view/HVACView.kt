package com.quanebex.entrancelib.mvp.view

import com.quanebex.baselib.ui.base.BaseView

/**
 * 暖通
 * */
interface HVACView : BaseView
