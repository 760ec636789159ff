/*
 * Shows one book for either borrowing or returning, as chosen by an int extra, and sends the
 * borrow or return request through BookRoomPresenter. initView reads the mode, lays out the screen
 * in controlView, then, if an ISBN extra is present, asks the presenter for the user's record of
 * that book. onSuccess then gets either that UserBook, which fills the views, or a Boolean when a
 * borrow or return has finished. The lateinit book and the isbn and userId fields are shared by
 * the lookup, the button handler and the success dialog. mPresenter is set in initPresenterAndView
 * and used in initView, so that hook must run first.
 */
package com.quanebex.clpc.MVP.book.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ext.enable
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.utils.pickView.PickViewDateCallBack
import com.rensatra.baselib.utils.pickView.PickViewUtils
import com.rensatra.baselib.widget.view.alpha.AlphaButton
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.MultiView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.UserBook

import org.jetbrains.anko.toast

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

class BorrowBookActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {

    companion object {
        // 标记借书样式
        const val BORROW_MODE = 555

        // 标记还书样式
        const val RETURN_MODE = 444

        /**
         * Puts the mode under "mode" and the ISBN under "scan_result", the keys initView reads. A
         * mode other than the two constants matches no branch in controlView or in the button
         * handler.
         */
        fun launch(context: Context, mode: Int, isbn: String) {
            context.startActivity(Intent(context, BorrowBookActivity::class.java).putExtra("mode", mode).putExtra("scan_result", isbn))
        }
    }

    // 当前布局样式
    private var mode: Int = BORROW_MODE

    private lateinit var book: UserBook

    private var isbn: String = ""

    /**
     * Read once when the activity is built. It is sent with every request and compared with
     * book.userId before a return.
     */
    val userId = SPStaticUtils.getString("userId")


    override fun initView() {
        // With no "mode" extra, the screen stays in BORROW_MODE.
        mode = intent.getIntExtra("mode", mode)

        controlView()

        // Without a scanned ISBN no lookup is made and book stays unset, so a return confirm does
        // nothing.
        if (intent.hasExtra("scan_result")) {
            isbn = intent.getStringExtra("scan_result")!!
            // The lookup sends only the scanned ISBN and the current user's id.
            val map = HashMap<String, Any>()
            map["isbn"] = isbn
            map["userId"] = userId
            mPresenter.getUserBookByISBN(map)
        }
    }

    private fun controlView() {

        when (mode) {
            // 借书样式
            BORROW_MODE -> {

                initTitleBar(findViewById<TitleBar>(R.id.mTitleBar), "借书")

                // 借阅时间
                findViewById<MultiView>(R.id.mMVBorrowTime).visibility = View.GONE
                // 借阅天数
                findViewById<MultiView>(R.id.mMVBorrowSumTime).visibility = View.GONE
                // 归还时间
                findViewById<ConstraintLayout>(R.id.mConstraintReturn).visibility = View.GONE

                findViewById<AlphaButton>(R.id.mBtnBorrowBook).text = "确认借出"

                // The condition handed to enable is isReturnDateSelected, and it is paired with
                // the return-date row's text view, so the confirm button depends on a real date
                // being shown there.
                findViewById<AlphaButton>(R.id.mBtnBorrowBook).enable(findViewById<MultiView>(R.id.mMVBorrowReturnTime).rightTextView, {
                    isReturnDateSelected()
                })
            }
            // 还书样式
            RETURN_MODE -> {

                initTitleBar(findViewById<TitleBar>(R.id.mTitleBar), "还书")

                findViewById<AlphaButton>(R.id.mBtnBorrowBook).text = "确认归还"

                findViewById<MultiView>(R.id.mMVBorrowTime).visibility = View.VISIBLE
                findViewById<MultiView>(R.id.mMVBorrowSumTime).visibility = View.VISIBLE
                // Return mode needs no date, so the picker row is hidden and its click listener
                // also exits early.
                findViewById<MultiView>(R.id.mMVBorrowReturnTime).visibility = View.GONE

                // Enabled right away, because a return needs no user input.
                findViewById<AlphaButton>(R.id.mBtnBorrowBook).isEnabled = true
            }
        }
    }

    override fun initListener() {
        findViewById<MultiView>(R.id.mMVBorrowReturnTime).setOnClickListener {
            if (mode == RETURN_MODE)
                return@setOnClickListener

            PickViewUtils.getDate(mContext as Activity, object : PickViewDateCallBack {
                override fun onCallBack(selectDate: Date) {
                    // Accepts today or any later day. A date earlier today is before now, but
                    // isSameDay still lets it through, while yesterday fails both checks and shows
                    // the toast.
                    if (!selectDate.before(Date()) || TimeUtils.isSameDay(selectDate.time)) {
                        // The date is shown as yyyy-MM-dd. This text is what isReturnDateSelected
                        // checks and what the borrow request sends as expectReturnDate.
                        findViewById<MultiView>(R.id.mMVBorrowReturnTime)
                                .setRightText(TimeUtils.date2String(selectDate, SimpleDateFormat("yyyy-MM-dd")))
                    } else {
                        toast("请选择正确时间")
                    }
                }

            }, booleanArrayOf(true, true, true, false, false, false))

        }

        findViewById<AlphaButton>(R.id.mBtnBorrowBook).setOnClickListener {
            val map = HashMap<String, Any>()
            when (mode) {
                // 还书
                RETURN_MODE -> {
                    // If the lookup never ran or has not come back yet, the tap does nothing.
                    if (!::book.isInitialized)
                        return@setOnClickListener
                    // 判断是否是自己借得书
                    if (book.userId.isNullOrEmpty() || book.userId != userId) {
                        toast("您未借该书")
                    } else {
                        map.clear()
                        map["isbn"] = isbn
                        map["id"] = book.id!!
                        map["userId"] = userId
                        mPresenter.bookReturn(map)
                    }
                }

                // 借书
                BORROW_MODE -> {
                    map.clear()
                    // The value sent is the displayed text of the return-date row, exactly as the
                    // picker formatted it.
                    map["expectReturnDate"] = findViewById<MultiView>(R.id.mMVBorrowReturnTime).rightTextView.text.toString()
                    map["isbn"] = isbn
                    map["userId"] = userId
                    LogUtils.e(map)
                    mPresenter.bookBorrow(map)
                }
            }
        }
    }

    override fun initLayout(): Int = R.layout.activity_borrow_book


    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun showNetWorkError() {

    }

    override fun showEmpty() {

    }

    /**
     * Results are dispatched by type: a UserBook comes from the ISBN lookup, and a Boolean comes
     * from a finished borrow or return.
     */
    override fun onSuccess(any: Any) {

        if (any is UserBook) {
            book = any
            setBookData()
        } else if (any is Boolean) {
            when (mode) {
                // 借书
                BORROW_MODE -> {
                    // The title comes from the looked-up book, or 暂无 if it is missing. The return
                    // date is read back from the row the user filled in.
                    AlertView("借书提示", "您已成功借书《${book.bookDto?.title
                            ?: "暂无"}》，预计归还时间为${findViewById<MultiView>(R.id.mMVBorrowReturnTime).rightTextView.text}日，请不要逾期归还噢~",
                            "知道了", null, null,
                            mContext, AlertView.Style.Alert, object : OnItemClickListener {
                        override fun onItemClick(o: Any, position: Int) {
                            // Both position 0 and position -1 close the screen. The dialog is made
                            // non-cancelable with the back key disabled.
                            when (position) {
                                0 -> finish()
                                -1 -> finish()
                            }
                        }
                    }).setCancelable(false).setBackEnable(false).show()
                }
                // 还书
                RETURN_MODE -> {
                    toast("还书成功")
                    finish()
                }
            }
        }
    }

    private fun setBookData() {

        val bookDto = book.bookDto!!


        with(bookDto) {
            // The image is loaded only when a URL exists. Otherwise the ImageView keeps whatever
            // the layout gives it.
            if (!savePictureUrl.isNullOrEmpty()) {
                mContext.setImage(findViewById<ImageView>(R.id.mIVBook), savePictureUrl!!,
                        R.mipmap.icon_book_default, R.mipmap.icon_book_default)
            }
            findViewById<TextView>(R.id.mTvBookName).text = title ?: "暂无"
            findViewById<TextView>(R.id.mTvBookAuthor).text = author ?: "暂无"
            findViewById<TextView>(R.id.mTvBookPublishTime).text = "${pubdate ?: "暂无"}出版"
            findViewById<TextView>(R.id.mTvBookPress).text = publisher ?: "暂无"
            findViewById<TextView>(R.id.mTvBookISBN).text = "ISBN ${isbn13 ?: "暂无"}"
        }

        // A null day count shows as 0天.
        findViewById<MultiView>(R.id.mMVBorrowSumTime).setRightText("${book.currentBorrowDays ?: 0}天")
        findViewById<MultiView>(R.id.mMVBorrowTime).setRightText((book.borrowDate
                ?: "暂无"))
        // A record with no expected return date shows the same placeholder that
        // isReturnDateSelected rejects.
        findViewById<MultiView>(R.id.mMVReturnTime).setRightText(book.expectReturnDate
                ?: "选择日期")

        // Return mode shows the borrower named on the record. Borrow mode shows the current user's
        // realName from SPStaticUtils.
        if (mode == RETURN_MODE) {
            findViewById<TextView>(R.id.mTvUsePerson).text = book.borrowedPerson
        } else {
            findViewById<TextView>(R.id.mTvUsePerson).text = SPStaticUtils.getString("realName")
        }
        // The overdue label shows only for a positive count. For example, 3 shows it, while 0 or
        // null hides it.
        if (book.exceedDays != null && book.exceedDays!! > 0) {
            findViewById<ImageView>(R.id.mIvOutTimeLabel).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.mIvOutTimeLabel).visibility = View.GONE
        }

    }

    // 归还日期已选择（非占位文字且不为空）
    private fun isReturnDateSelected(): Boolean {
        val text = findViewById<MultiView>(R.id.mMVBorrowReturnTime).rightTextView.text
        // "选择日期" gives false, an empty text gives false, and a picked date such as the picker's
        // yyyy-MM-dd string gives true.
        return text != "选择日期" && !text.isNullOrEmpty()
    }

}
