/*
 * Lets the user edit a book description. The text from the "des" extra is placed in an editable
 * field, and the title bar's right button returns the edited text under the "data" key with
 * RESULT_OK. A presenter is attached, but the status callbacks do nothing.
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Intent
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_book_desc.*

class BookDescActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {

    override fun initView() {
        initTitleBar(mTitleBar, "图书简介")
        val des = intent.getStringExtra("des")
        mEtBookDesc.setText(des)
    }

    override fun initListener() {
        mTitleBar.addRightTextButton("完成", 21624).setOnClickListener {
            val intent =Intent()
            intent.putExtra("data",mEtBookDesc.text.toString())
            // The result is set before finish, so the calling screen receives it when this one
            // closes.
            setResult(RESULT_OK,intent)
            finish()
        }
    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter!!.attachView(this)
    }

    override fun initLayout(): Int = R.layout.activity_book_desc

    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }

    override fun onSuccess(any: Any) {
    }


}
