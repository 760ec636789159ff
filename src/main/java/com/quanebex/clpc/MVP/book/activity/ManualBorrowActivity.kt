/*
 * Shows a three-column grid of books, loaded page by page from BookRoomPresenter.getData and
 * filtered by the text in mEtPhoneSearch. Pull-to-refresh, onResume and the keyboard Go action all
 * reload from page 1. Load-more asks for the page after the last one received. Results come back
 * through onSuccess, which stores the server's paging fields and, depending on isLoadMore, either
 * replaces or extends the adapter's list. showEmpty and showNetWorkError end both refresh
 * animations and switch the status view, and tapping a book opens BorrowBookActivity only when its
 * canBorrowStatus is 0.
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.book.adapter.BookSearchAdapter
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.zxing.data.domain.Book
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_unreturn_list.*

/**
 * 图书列表
 */

class ManualBorrowActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {
    private val adapter = BookSearchAdapter(this)
    // Last page number reported by the server. Load-more requests pageNum + 1, while a refresh
    // always requests page 1 regardless of this value.
    private var pageNum: Int = 1
    private var pageSize: Int = 9
    // Total page count from the last response, and load-more stops once pageNum reaches it. For
    // example, with pages = 4, after page 4 arrives the next load-more only ends the animation and
    // shows the toast.
    private var pages: Int = 1
    // Set by whichever listener starts a request and read again in onSuccess to choose between
    // append and replace, so it must keep its value until the response arrives.
    private var isLoadMore: Boolean = false

    override fun initLayout(): Int {
        return R.layout.activity_unreturn_list
    }


    override fun initView() {
        initTitleBar(mTitleBar, "手动借书")
        mRecyclerUnReturn.adapter = adapter
        mRecyclerUnReturn.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)

    }

    override fun onResume() {
        super.onResume()
        // This triggers onRefresh, so the first page is reloaded each time the screen comes back
        // into view, including after returning from BorrowBookActivity.
        mSmartUnReturnList.autoRefresh()

    }

    private fun getListData() {
        val phone = mEtPhoneSearch.text.toString()
        val params = HashMap<String, Any>()
        if (isLoadMore) {
            params["pageNum"] = pageNum + 1
        } else {
            params["pageNum"] = 1
        }
        params["pageSize"] = pageSize

        // title is added only when the field has text; otherwise the request carries just the
        // paging values.
        if (phone.isNullOrEmpty()) {

        } else {
            params["title"] = phone
        }
        mPresenter.getData(params)
    }

    override fun initListener() {
        mSmartUnReturnList.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (pageNum < pages) {
                    isLoadMore = true
                    getListData()
                } else {
                    mSmartUnReturnList.finishLoadMore()
                    mSmartUnReturnList.finishRefresh()
                    val toast = Toast.makeText(this@ManualBorrowActivity, "到底了", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getListData()
            }

        })

        adapter.setItemListener {

            // isbn13 must be non-null for an item that passes this check, because the !! throws
            // otherwise.
            if (it.canBorrowStatus == 0) {
                BorrowBookActivity.launch(mContext, 555, it.isbn13!!)
            } else {
                val toast = Toast.makeText(this, "暂无书籍", Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        // Pressing the keyboard's Go action runs the search from page 1, replacing the list;
        // returning true consumes the action.
        mEtPhoneSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                isLoadMore = false
                getListData()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter!!.attachView(this)
    }


    override fun onSuccess(any: Any) {
        mStatusUnReturn.showContent()
        mSmartUnReturnList.finishLoadMore()
        mSmartUnReturnList.finishRefresh()
        // Only the PageObject type is checked at runtime; the Book element type is assumed, not
        // verified.
        any as PageObject<Book>
        pageNum = any.pageNum
        // pageSize is taken from the response, so later requests use the server's value rather
        // than the initial 9.
        pageSize = any.pageSize
        pages = any.pages
        if (isLoadMore) {
            // Nothing is appended if collects is null.
            adapter.collects?.addAll(any.list)
        } else {
            adapter.setCollects(any.list)
        }
        adapter.notifyDataSetChanged()

    }

    override fun showEmpty() {
        mSmartUnReturnList.finishLoadMore()
        mSmartUnReturnList.finishRefresh()
        mStatusUnReturn.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartUnReturnList.finishLoadMore()
        mSmartUnReturnList.finishRefresh()
        mStatusUnReturn.showNetWorkError()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ManualBorrowActivity::class.java))
        }

    }
}
