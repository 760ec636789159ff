/*
 * Presenter for a plain BaseView; it adds nothing to BasePresenter.
 */
package com.quanebex.clpc.MVP.pay.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

class SearchResultPresenter : BasePresenter<BaseView>()
