/*
 * Shows a grid of books for one category passed in through the fragment arguments, with optional
 * sub-category tags above the list. initView reads the category and builds the tags, and the first
 * tag becomes the current selection. Pull-to-refresh and load-more call accessWeb, which asks the
 * presenter for data; the presenter then calls onSuccess, showEmpty or showNetWorkError, each of
 * which closes the refresh indicators and switches the status frame. A category with id "0" and no
 * child list requests a single page of 30 with load-more off, while other categories page through
 * the selected sub-category 10 items at a time.
 */
package com.quanebex.clpc.MVP.book.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookTypeParent
import com.quanebex.clpc.data.domain.ChildBookType
import com.quanebex.clpc.MVP.book.activity.BookDetailActivity
import com.quanebex.clpc.MVP.book.adapter.BookSearchAdapter
import com.quanebex.clpc.MVP.book.presenter.BookRoomPresenter
import com.quanebex.zxing.data.domain.Book
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_book_room.*

class BookRoomFragment : BaseMvpFragment<BookRoomPresenter>(), BaseStatusView {

    // Read from the "data" argument in initView; while it is null, accessWeb sends no request.
    private var bookTypeParent: BookTypeParent? = null
    // Set to the first tag in initFlow and replaced on each tag click; accessWeb sends its id,
    // parentId and name, and the !! on each throws if any of them is null.
    private var selectType: ChildBookType? = null
    private val adapter: BookSearchAdapter by lazy { BookSearchAdapter(requireContext()) }
    // True while the tag area is in mode 111 with the "更多" label; each click on mTvMore flips it.
    private var isDown: Boolean = true


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_book_room, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onResume() {

        super.onResume()
        // autoRefresh fires onRefresh, which calls accessWeb(1), so an empty or never-filled list
        // is reloaded each time the fragment resumes.
        if (adapter.collects.isNullOrEmpty()) {
            mSmartBookFragment.autoRefresh()//列表为空时自动刷新
        }

    }

    override fun initPresenterAndView() {
        mPresenter = BookRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun showEmpty() {
        mSmartBookFragment.finishRefresh()
        mSmartBookFragment.finishLoadMore()
        mStatusFrameBookFragment.showEmpty()
    }

    override fun showNetWorkError() {
        mSmartBookFragment.finishRefresh()
        mSmartBookFragment.finishLoadMore()
        mStatusFrameBookFragment.showNetWorkError()
    }

    // Copied from the last sub-category response and read by onLoadMore; pageNum and pages both
    // start at 0, so load-more before any such response only shows the "没有更多了" toast.
    private var pageNum: Int = 0
    private var pageSize: Int = 0
    private var total: Int = 0
    private var pages: Int = 0
    // Set by the refresh and load-more listeners; onSuccess appends when true and replaces the
    // list when false.
    private var isLoadMore: Boolean = false
    override fun onSuccess(any: Any) {
        mSmartBookFragment.finishRefresh()
        mSmartBookFragment.finishLoadMore()
        mStatusFrameBookFragment.showContent()
        // For id "0" the list is always replaced, and the paging fields and isLoadMore are
        // ignored.
        if (bookTypeParent?.id == "0") {
            any as PageObject<Book>
            adapter.setCollects(any.list)

        } else {
            any as PageObject<Book>
            pageNum = any.pageNum
            pageSize = any.pageSize
            total = any.total
            pages = any.pages
            if (isLoadMore) {//加载更多
                // Appending relies on an earlier refresh having set collects, because of the !!.
                adapter.collects!!.addAll(any.list)//页面集合
            } else {//刷新
                adapter.setCollects(any.list)
            }
        }
        // Redraws the whole grid after either replacing or appending.
        adapter.notifyDataSetChanged()
    }

    companion object {
        fun newInstance(bookTypeParent: BookTypeParent): BookRoomFragment {
            val bookRoomFragment = BookRoomFragment()

            val bundle = Bundle()
            // The key must match the "data" key that initView reads.
            bundle.putParcelable("data", bookTypeParent)
            bookRoomFragment.arguments = bundle
            return bookRoomFragment
        }

    }

    private fun initView() {
        bookTypeParent = arguments?.getParcelable<BookTypeParent>("data")
        initFlow()
        mRecyclerBookRoom.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        mRecyclerBookRoom.adapter = adapter

        // Load-more is off in the all-books case because accessWeb fetches only page 1 there.
        if (bookTypeParent?.id == "0" && bookTypeParent?.childBookTypeList == null)
            mSmartBookFragment.setEnableLoadMore(false)
        else
            mSmartBookFragment.setEnableLoadMore(true)
    }


    private fun accessWeb(currentPage: Int) {
        val map = HashMap<String, Any>()
        bookTypeParent ?: return
        if (bookTypeParent?.id == "0" && bookTypeParent?.childBookTypeList == null) {//全部
            map.clear()
            map["pageNum"] = 1
            map["pageSize"] = 30
            mPresenter.getData(map)
        } else {
            // A category with child types but no selection shows the empty state instead of
            // sending a request.
            if (selectType == null) {
                showEmpty()
                return
            }
            map.clear()
            map["pageNum"] = currentPage
            map["pageSize"] = 10

            map["id"] = selectType!!.id!!
            map["parentId"] = selectType!!.parentId!!
            map["name"] = selectType!!.name!!
            mPresenter.getBookListByType(map)
        }

    }

    private fun initListener() {
        mTvMore.clickWithTrigger { view ->
            if (!isDown) {
                isDown = true
                // 111 is the same mode that initFlow starts with, so this returns the tag area to
                // its starting state.
                mFlowLayout.setMode(111)
                mTvMore.text = "更多"
                mTvMore.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(R.mipmap.icon_book_down), null
                )
            } else {
                isDown = false
                mFlowLayout.setMode(222)
                mTvMore.text = "收起"
                mTvMore.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ResourceUtils.getDrawable(R.mipmap.icon_book_up), null
                )
            }
        }
        mSmartBookFragment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // Example: after a response with pageNum 2 and pages 3, this requests page 3; with
                // pageNum 3 and pages 3 it shows the toast and closes the footer instead.
                if (pageNum < pages)
                    accessWeb(pageNum + 1)
                else {//全部加载完成
                    toast("没有更多了")
                    mSmartBookFragment.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clearing isLoadMore makes the next onSuccess replace the list rather than append
                // to it.
                accessWeb(1)//刷新
                isLoadMore = false
            }

        })

        adapter.setItemListener {
            //打开图书详情
            BookDetailActivity.launch(context!!, it)
        }

        // Observed with the fragment as lifecycle owner; any string posted on "BUS_BOOK_REFRESH"
        // reloads page 1.
        LiveEventBus.get("BUS_BOOK_REFRESH", String::class.java).observe(this,object : Observer<String> {
            override fun onChanged(t: String?) {
                mSmartBookFragment.autoRefresh()
            }

        })

    }

    private fun initFlow() {
        // With no child types, the tag area is hidden and accessWeb depends only on the parent
        // category.
        if (bookTypeParent == null || bookTypeParent?.childBookTypeList.isNullOrEmpty()) {
            mConstraintChild.visibility = View.GONE
        } else {
            mConstraintChild.visibility = View.VISIBLE
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, and this single params object is shared by every tag view.
            params.setMargins(16, 6, 6, 26)
            var index = 0
            bookTypeParent!!.childBookTypeList?.let {
                for (childBookType in it) {
                    val view = TextView(context)
                    // The tag holds the ChildBookType itself, so the click handler reads the
                    // selection from it and the highlight loop compares tags by reference.
                    view.tag = childBookType
                    view.text = childBookType.name
                    view.textSize = 12f
                    view.setTextColor(Color.parseColor("#939393"))
                    view.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            selectType = view!!.tag as ChildBookType //点击标签
                            LogUtils.e("fff")
                            // 当前选中
                            val listView = mFlowLayout.getmAllChildViews()
                            // getmAllChildViews is iterated as a list of lists; only the view
                            // whose tag is the same object as the clicked one gets the checked
                            // background and primary colour, and every other view is reset.
                            for (list in listView) {
                                for (element in list) {
                                    if (element.tag === view.tag) {
                                        element.background =
                                            ResourceUtils.getDrawable(R.drawable.entrance_flow_item_checked)
                                        (element as TextView).setTextColor(
                                            ResourceUtils.getColor(
                                                R.color.colorPrimary
                                            )
                                        )
                                    } else {
                                        element.background = ResourceUtils.getDrawable(
                                            R.drawable.entrance_flow_item)
                                        (element as TextView).setTextColor(Color.parseColor("#FF2C2D2D"))
                                    }

                                }
                            }
                            // Reloads page 1 for the newly selected type through onRefresh and
                            // accessWeb.
                            mSmartBookFragment.autoRefresh()
                        }

                    })
                    view.setBackgroundResource(R.drawable.entrance_flow_item)
                    // Preselecting the first tag gives accessWeb a selectType for the first
                    // refresh in onResume.
                    if (index == 0) {
                        selectType = childBookType
                        view.background = ResourceUtils.getDrawable(R.drawable.entrance_flow_item_checked)
                        view.setTextColor(ResourceUtils.getColor(R.color.colorPrimary))
                    }
                    mFlowLayout.addView(view, params)
                    index++

                }
            }
            // Starting in mode 111 matches the initial isDown value of true.
            mFlowLayout.setMode(111)
        }
    }


}
