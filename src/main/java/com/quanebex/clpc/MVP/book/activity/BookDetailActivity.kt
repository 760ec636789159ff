/*
 * Shows read-only details of a book. The launch helper packs a Book into the intent under "book",
 * and initView reads it back and fills the cover image and the text views. There is no listener or
 * presenter work beyond attaching the presenter.
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Context
import android.content.Intent
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.zxing.data.domain.Book
import kotlinx.android.synthetic.main.activity_book_detail.*

class BookDetailActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {

    override fun initView() {
        initTitleBar(mTitleBar,"图书详情")
        // The generic getParcelableExtra call requires Book to be Parcelable, and the "book" key
        // must match the one launch writes.
        val book = intent.getParcelableExtra<Book>("book")
        // A null savePictureUrl becomes an empty string, and the default book icon is passed for
        // both image arguments.
        mContext.setImage(mIVBook,book.savePictureUrl?:"",R.mipmap.icon_book_default,R.mipmap.icon_book_default)
        mTvBookName.text = book.title
        mTvBookAuthor.text = book.author
        // The count is turned into a string because the text property takes a CharSequence, not an
        // Int.
        mTVSumCount.text = book.upperNum.toString()
        mTvBookDesc.text = book.summary
        mTvBookPress.text = book.publisher
        mTvBookPublishTime.text = book.pubdate
        mTvBookISBN.text = "ISBN:${book.isbn13}"
        mTvBookDesc.text = book.summary
        mTvBookDesc.text = book.summary
        mTvBorrowCount.text = book.canBorrowNum.toString()
    }


    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter!!.attachView(this)
    }

    override fun initLayout(): Int =R.layout.activity_book_detail

    override fun initListener() {
    }

    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }

    override fun onSuccess(any: Any) {
    }

    companion object {
        /**
         * This is the only entry point shown. It builds the intent from the caller's context and
         * puts the Book under "book".
         */
        fun launch(context: Context,book: Book){
            context.startActivity(Intent(context,BookDetailActivity::class.java).putExtra("book",book))
        }
    }

}
