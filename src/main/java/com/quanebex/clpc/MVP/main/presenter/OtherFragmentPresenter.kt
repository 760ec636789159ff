/*
 * Declares a HomeFragmentView presenter that adds nothing to BasePresenter.
 */
package com.quanebex.clpc.MVP.main.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.clpc.MVP.main.view.HomeFragmentView

class OtherFragmentPresenter : BasePresenter<HomeFragmentView>()
