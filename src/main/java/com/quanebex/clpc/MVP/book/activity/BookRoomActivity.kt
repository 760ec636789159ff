/*
 * Home screen of the book room. It shows a three-column grid of books, buttons that open the
 * barcode scanner to add, borrow or return a book, a search entry and a link to the full list.
 * Each onResume asks the presenter for the first page of books and for the user's most overdue
 * book. Both results come back through onSuccess, which branches on their type. A page of books
 * refills the grid, and an overdue record shows a reminder dialog at most once a day. The add
 * button is shown only when the stored "urls" set contains "bookSave".
 */
package com.quanebex.clpc.MVP.book.activity

import android.content.Intent
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.addressBook.activity.SearchPhoneActivity
import com.quanebex.clpc.MVP.book.adapter.BookSearchAdapter
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.UserBook
import com.quanebex.zxing.capture.CaptureActivity
import kotlinx.android.synthetic.main.activity_book_room.*

class BookRoomActivity : BaseMVPActivity<BookRoomPresenter>(), BaseStatusView {
    // The adapter is created with the activity itself, and its item clicks open
    // BookDetailActivity.
    private val adapter=BookSearchAdapter(this)

    override fun initView() {
        initTitleBar(mTitleBar, "图书")
        //适配器
        val manager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)
        // With three columns and a page size of 6, the first page fills two rows.
        mRecyclerBookRoom.layoutManager = manager
        mRecyclerBookRoom.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the grid and repeats the overdue check after
        // returning from the borrow or return screens. The daily gate in onSuccess keeps the
        // dialog from repeating.
        getData()
    }

    private fun getData(){
        //获取数据
        val params= HashMap<String,Any>()
        // Only page 1 with 6 items is requested; the "more" link opens BookListActivity.
        params["pageNum"]=1
        params["pageSize"]=6
        mPresenter!!.getData(params)
        //获取逾期时间最长的图书
        val map= HashMap<String,Any>()
        val userId: String = SPStaticUtils.getString("userId")
        map["userId"]=userId
        mPresenter!!.getOutTimeLongBook(map)
    }

    private fun isHavePermission(url: String):Boolean{
        // This is a linear scan with exact string matching that returns true on the first match.
        // An empty set gives false.
        val urls = SPStaticUtils.getStringSet("urls")
        for (p in urls) {
            if (url == p) {
                return true
            }
        }
        return false
    }

    override fun initListener() {
        // The permission is checked only when the listeners are set up, so the add button is
        // either added or left out at that point.
        if (isHavePermission("bookSave")) {
            //添加图书
            mTitleBar.addRightImageButton(R.mipmap.book_add_icon, 349285).setOnClickListener {
                startActivity(
                    Intent(mContext, CaptureActivity::class.java)
                        .putExtra("clazz", InputBookActivity::class.java)
                        .putExtra("rightClazz", InputBookActivity::class.java)
                        .putExtra("hint", "请扫描图书背部的条形码")
                        .putExtra("right", "手动录入")
                )
            }
        }
       //扫码借书
        mBtnBorrowBook.setOnClickListener {
            // The three scanner launches differ only in the target classes, the labels and the
            // mode extra. Borrow and return share BorrowBookActivity but pass different mode
            // values, and adding passes no mode.
            startActivity(
                Intent(mContext, CaptureActivity::class.java)
                    .putExtra("clazz", BorrowBookActivity::class.java)
                    .putExtra("rightClazz", ManualBorrowActivity::class.java)
                    .putExtra("mode", 555)
                    .putExtra("hint", "请扫描图书背部的条形码")
                    .putExtra("right", "手动借书")
            )
        }
        //扫码还书
        mBtnReturnBook.setOnClickListener {
            startActivity(
                Intent(mContext, CaptureActivity::class.java)
                    .putExtra("clazz", BorrowBookActivity::class.java)
                    .putExtra("rightClazz", UnReturnListActivity::class.java)
                    .putExtra("mode", 444)
                    .putExtra("hint", "请扫描图书背部的条形码").putExtra("right", "手动还书")
            )
        }
        //搜索图书
        mConstraintEdit.setOnClickListener {
            // The shared search screen is reused with the "book" argument.
            SearchPhoneActivity.launch(mContext,"book")
        }
        //item被点击
        adapter.setItemListener {
            BookDetailActivity.launch(mContext,it)
        }
        mTvBookMore.setOnClickListener {
            startActivity(Intent(mContext, BookListActivity::class.java))
        }
    }


    override fun onSuccess(any: Any) {
        // Any result that is neither a PageObject nor a UserBook is ignored.
        if (any is PageObject<*>){
            mStatueBook.showContent()
            // The new list replaces the adapter's items, and notifyDataSetChanged redraws the
            // whole grid.
            adapter.setCollects(any.list)
            adapter.notifyDataSetChanged()
        }else if (any is UserBook){ //最长逾期图书弹窗
            //如果已展示的日期不等于今天，显示弹窗
            val lastShowTime = SPStaticUtils.getLong("lastShowTime",-1)
            // The -1 default means no time is stored yet, and then the dialog is shown; it also
            // shows when the stored time is not today, and
            // the time is saved first so it appears at most once a day.
            if (lastShowTime == -1L || !TimeUtils.isSameDay(lastShowTime)){
                SPStaticUtils.put("lastShowTime", TimeUtils.getCurTimeMills())
                // When bookDto or its title is null, "暂无" is shown in place of the title.
                AlertView("还书提示", "您借出的《${any.bookDto?.title?:"暂无"}》计划于${any.expectReturnDate}日归还 已超时${any.currentBorrowDays}天，请尽快归还。",
                    "知道了", arrayOf("去归还"), null, mContext, AlertView.Style.Alert, object : OnItemClickListener{
                    override fun onItemClick(o: Any, position: Int) {
                        // Only position 0 opens the unreturned list; any other position does
                        // nothing here.
                        when (position) {
                            0 -> {
                                UnReturnListActivity.launch(mContext)
                            }
                        }
                    }
                }).setCancelable(false).setBackEnable(false).show()

            }

        }

    }

    override fun showEmpty() {
        // The empty and network-error states are delegated to the status view that also shows the
        // content.
        mStatueBook.showEmpty()
    }

    override fun showNetWorkError() {
        mStatueBook.showNetWorkError()
    }

    override fun initPresenterAndView() {
        // getData dereferences mPresenter with !!, so the presenter must be created and attached
        // before the first onResume.
        mPresenter = BookRoomPresenter()
        mPresenter!!.attachView(this)
    }

    override fun initLayout(): Int = R.layout.activity_book_room

}
