/*
 * Inflates entrance_activity_author_detail and attaches a new AuthorRoomPresenter to itself as a
 * BaseView. Its view setup, listener setup and success callback do nothing further.
 */
package com.quanebex.entrancelib.mvp.activity.author

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.AuthorRoomPresenter

class AuthorDetailActivity : BaseMVPActivity<AuthorRoomPresenter>(), BaseView {

    override fun initLayout(): Int = R.layout.entrance_activity_author_detail

    override fun initPresenterAndView() {
        mPresenter = AuthorRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        
    }

    override fun initListener() {
    }

    override fun onSuccess(any: Any) {
    }
}
