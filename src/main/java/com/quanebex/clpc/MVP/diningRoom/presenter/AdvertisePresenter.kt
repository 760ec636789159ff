package com.quanebex.clpc.MVP.diningRoom.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

/**
 * An empty presenter for a plain BaseView that adds nothing to BasePresenter.
 */
class AdvertisePresenter :BasePresenter<BaseView>() {
}
