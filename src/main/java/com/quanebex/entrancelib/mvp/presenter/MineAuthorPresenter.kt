package com.quanebex.entrancelib.mvp.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseStatusView

/**
 *  类描述：我的权限
 */
class MineAuthorPresenter : BasePresenter<BaseStatusView>() {



}
