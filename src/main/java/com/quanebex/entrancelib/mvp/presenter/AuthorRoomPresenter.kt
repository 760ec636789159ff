/*
 * Presenter over the plain base view with no behaviour beyond what BasePresenter supplies.
 */
package com.quanebex.entrancelib.mvp.presenter

import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView

class AuthorRoomPresenter : BasePresenter<BaseView>()
