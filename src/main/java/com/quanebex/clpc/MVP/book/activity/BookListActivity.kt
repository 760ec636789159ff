/*
 * Shows a ViewPager of book pages built by BookFragmentStateAdapter and seeds it with one entry
 * whose id is "0" and which has only a title set. Creates a BookRoomPresenter and attaches this
 * activity to it as the view.
 */
package com.quanebex.clpc.MVP.book.activity

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.book.adapter.BookFragmentStateAdapter
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookTypeParent
import kotlinx.android.synthetic.main.activity_book_list.*

/**
 * 图书列表：每个分类一页 BookRoomFragment，id 为 "0" 且无子分类的一页是全部图书
 */
class BookListActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {

    // Created on first use, which is in initView, with this activity as its host.
    private val adapter by lazy { BookFragmentStateAdapter(this) }

    override fun initLayout(): Int = R.layout.activity_book_list

    override fun initView() {
        initTitleBar(mTitleBar, "图书列表")
        adapter.data = mutableListOf(BookTypeParent(null, null, "0", null, "全部", null))
        mViewPager.adapter = adapter
    }

    override fun initListener() {
    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }

    override fun onSuccess(any: Any) {
    }
}
