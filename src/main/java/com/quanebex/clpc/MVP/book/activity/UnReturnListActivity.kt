/*
 * Lists the books the stored user has not yet returned, in a three-column grid loaded page by page
 * through BookRoomPresenter.getUnReturnListData. Refresh and onResume ask for page 1, and
 * load-more asks for the page after the last one received. onSuccess then replaces or extends the
 * adapter's list according to isLoadMore. Each response holds UserBook records, and their bookDto
 * values are unwrapped into Book objects for BookSearchAdapter. Tapping any book opens
 * BorrowBookActivity with 444 and its isbn13.
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.book.adapter.BookSearchAdapter
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.zxing.data.domain.Book
import com.quanebex.clpc.data.domain.UserBook
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_unreturn_list.*

/***
 * 未还列表
 */
class UnReturnListActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {
    private val adapter = BookSearchAdapter(this)
    // Read once when the activity is constructed and sent with every request, so a later change to
    // the stored value only takes effect in a new instance.
    private val userId = SPStaticUtils.getString("userId")
    private var pageNum: Int = 1
    private var pageSize: Int = 9
    private var pages: Int = 1
    private var isLoadMore: Boolean = false
    override fun initLayout(): Int {
        return R.layout.activity_unreturn_list
    }


    override fun initView() {
        initTitleBar(mTitleBar, "未还列表")
        // mCons is hidden here, and this screen sends no search text, only userId and paging.
        mCons.visibility = View.GONE
        adapter.setMode(85)
        mRecyclerUnReturn.adapter = adapter
        mRecyclerUnReturn.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)

    }

    override fun onResume() {
        super.onResume()
        mSmartUnReturnList.autoRefresh()

    }

    private fun getListData() {

        val params = HashMap<String, Any>()
        params["userId"] = userId
        if (isLoadMore) {
            // For example, after page 2 of 3 has loaded, pageNum is 2 and this asks for page 3.
            params["pageNum"] = pageNum + 1
        } else {
            params["pageNum"] = 1
        }
        params["pageSize"] = pageSize

        mPresenter.getUnReturnListData(params)
    }

    override fun initListener() {
        mSmartUnReturnList.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum and pages come from the last response. Before the first response
                // arrives, both are 1, so load-more only stops the animations and shows the toast.
                if (pageNum < pages) {
                    isLoadMore = true
                    getListData()
                } else {
                    mSmartUnReturnList.finishRefresh()
                    mSmartUnReturnList.finishLoadMore()
                    val toast = Toast.makeText(this@UnReturnListActivity, "到底了", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getListData()
            }

        })

        adapter.setItemListener {
            // Every item opens BorrowBookActivity without checking canBorrowStatus, and isbn13
            // must be non-null or the !! throws.
            BorrowBookActivity.launch(mContext, 444, it.isbn13!!)
        }

    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter!!.attachView(this)
    }


    override fun onSuccess(any: Any) {
        mStatusUnReturn.showContent()
        mSmartUnReturnList.finishRefresh()
        mSmartUnReturnList.finishLoadMore()
        // Only the PageObject type is checked at runtime; the UserBook element type is assumed,
        // not verified.
        any as PageObject<UserBook>
        pageNum = any.pageNum
        pageSize = any.pageSize
        pages = any.pages
        val list = ArrayList<Book>()
        // Each bookDto must be non-null. A single null record throws here, after the status view
        // has already been switched to content, and leaves the adapter's list unchanged.
        for (it in any.list) {
            list.add(it.bookDto!!)
        }
        if (isLoadMore) {
            // Appended in place only when collects is non-null.
            adapter.collects?.addAll(list)
        } else {
            adapter.setCollects(list)
        }
        LogUtils.e(adapter.collects)
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        mSmartUnReturnList.finishRefresh()
        mSmartUnReturnList.finishLoadMore()
        mStatusUnReturn.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartUnReturnList.finishRefresh()
        mSmartUnReturnList.finishLoadMore()
        mStatusUnReturn.showNetWorkError()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, UnReturnListActivity::class.java))
        }
    }


}
