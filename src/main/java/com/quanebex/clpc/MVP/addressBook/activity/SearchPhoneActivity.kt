/*
 * Search screen that looks up either group members or books, depending on the "type" extra passed
 * to launch. initView picks the adapter and list layout for that type. initListener wires back
 * navigation, the keyboard search action and item clicks. Pressing the IME action runs submit,
 * which builds a query map and hands it to the presenter. Results come back through showData for
 * members or onSuccess for books, and showEmpty or showNetWorkError switch the status view.
 */
package com.quanebex.clpc.MVP.addressBook.activity

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupMember
import com.quanebex.clpc.MVP.addressBook.adapter.SearchAdapter
import com.quanebex.clpc.MVP.addressBook.presenter.SearchPhonePresenter
import com.quanebex.clpc.MVP.addressBook.view.SearchPhoneView
import com.quanebex.clpc.MVP.book.activity.BookDetailActivity
import com.quanebex.clpc.MVP.book.adapter.BookSearchAdapter
import com.quanebex.zxing.data.domain.Book
import kotlinx.android.synthetic.main.activity_search_phone.*

class SearchPhoneActivity : BaseMVPActivity<SearchPhonePresenter>(), SearchPhoneView {
    // Only one of the two adapters is created for a given type, so the other stays null and every
    // call on it is a no-op.
    private var phoneAdapter: SearchAdapter? = null

    private var bookAdapter: BookSearchAdapter? = null
    override fun showData(mutableList: MutableList<GroupMember>) {
        mStatuePhone.showContent()
        phoneAdapter?.collects = mutableList
        phoneAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Use "phone" or "book" for type; any other value creates no adapter, and submit then
         * sends no request.
         */
        fun launch(context: Context, type: String) {
            val starter = Intent(context, SearchPhoneActivity::class.java)
                .putExtra("type", type)
            context.startActivity(starter)
        }
    }

    override fun initLayout(): Int = R.layout.activity_search_phone

    override fun initView() {
        type = intent.getStringExtra("type")
        when (type) {
            "phone" -> {
                phoneAdapter = SearchAdapter(this)
                mRecyclerSearch.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
                mRecyclerSearch.adapter = phoneAdapter
            }
            "book" -> {
                bookAdapter = BookSearchAdapter(this)
                // Three columns matches the page size of 9 set in submit, so one result page fills
                // three full rows.
                mRecyclerSearch.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)

                mRecyclerSearch.adapter = bookAdapter
            }
        }
    }

    private var type = "phone"
    override fun initListener() {
        mIVBack.setOnClickListener { finish() }
        mEtPhoneSearch.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            //搜索按钮
            if (actionId == EditorInfo.IME_ACTION_GO) {
                submit()
                return@OnEditorActionListener true
            }
            false
        })
        // These null-safe calls attach a listener only if initView has already created that
        // adapter.
        phoneAdapter?.itemListener = {
            startActivity(
                Intent(
                    mContext,
                    PersonDetailActivity::class.java
                ).putExtra("data", it)
            )
        }
        bookAdapter?.setItemListener {
            BookDetailActivity.launch(mContext, it)
        }
    }

    private fun submit() {
        var text = mEtPhoneSearch.text.toString()
        when (type) {
            "phone" -> {
                var map = HashMap<String, Any>()
                // The member query always sends the stored userId and state 1, and adds the name
                // filter only for non-empty text, so an empty box searches without a name.
                map["memberId"] = SPStaticUtils.getString("userId")
                if (text.isNotEmpty()) map["name"] = text
                map["state"]=1
                mPresenter.getData(map)
            }
            "book" -> {
                var map = HashMap<String, Any>()
                // Each book search always requests the first page of 9.
                map["pageNum"] = 1
                map["pageSize"] = 9
                if (text.isNotEmpty()) map["title"] = text
                mPresenter.getBookList(map)
            }
        }
    }

    override fun initPresenterAndView() {
        mPresenter = SearchPhonePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        mStatuePhone.showContent()
        // The page's list replaces the book adapter's contents, and the grid is then fully
        // redrawn.
        val list = (any as PageObject<Book>).list
        bookAdapter?.setCollects(list)
        bookAdapter?.notifyDataSetChanged()
    }

    override fun showEmpty() {
        mStatuePhone.showEmpty()
    }

    override fun showNetWorkError() {
        mStatuePhone.showNetWorkError()
    }
}
