/*
 * Search result screen that so far only sets its layout and title and attaches a
 * SearchResultPresenter to itself.
 */
package com.quanebex.clpc.MVP.pay.activity

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.pay.presenter.SearchResultPresenter
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_search_result.*

/**
 * @Description:    搜索结果界面
 */
class SearchResultActivity:BaseMVPActivity<SearchResultPresenter>(), BaseView {
    override fun initLayout(): Int {
        return R.layout.activity_search_result
    }

    override fun initView() {
        initTitleBar(mTitleBar,"搜索")
    }

    override fun initListener() {
    }

    override fun initPresenterAndView() {
        mPresenter = SearchResultPresenter()
        mPresenter.attachView(this)
    }

    // Empty body, so any result the presenter delivers is ignored.
    override fun onSuccess(any: Any) {
    }

}
