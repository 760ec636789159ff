/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, driven by
 * callbacks from NewsFragmentPresenter. Every list request goes through accessWeb with a page
 * number. onSuccess then either shows a badge count, when it gets a String, or takes a PageObject
 * page that replaces or extends the adapter's data depending on isLoadMore. Tapping an unread item
 * asks the presenter to mark it read, and readSuccess updates the row locally. The "mark all"
 * button passes a null News, which makes readSuccess reload page 1 and hide the badge instead. The
 * fragment casts its activity to MainActivity, so it must be hosted there.
 */
package com.quanebex.clpc.MVP.main.fragment

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.main.adapter.MessageAdapter
import com.quanebex.clpc.MVP.main.presenter.NewsFragmentPresenter
import com.quanebex.clpc.MVP.main.view.NewsFragmentView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.News
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_news.*
import kotlin.properties.Delegates

class NewsFragment : BaseMvpFragment<NewsFragmentPresenter>(), NewsFragmentView {

    /**
     * A non-null news means one message was marked read. Every loaded row with the same id is
     * flipped, so duplicates across pages stay consistent.
     */
    override fun readSuccess(news: News?) {
        if (news != null) {
            mPresenter.toWhere(news)

            for (item in messageAdapter.datas!!){
                if (TextUtils.equals(item.id,news.id)){
                    item.readStatus = true
                }
            }
            messageAdapter.notifyDataSetChanged()

            // The count is requested again, and the host badge is also decremented at once so it
            // changes before that reply arrives.
            mPresenter.newsCount()
            (activity as MainActivity).minusOne()
        } else {
            // no single message: everything was marked read, reload and clear the badge
            isLoadMore = false
            accessWeb(1)
            (activity as MainActivity).showNews(false, "0")
        }
    }

    override fun delSuccess() {
        toast("删除成功")
        // autoRefresh fires onRefresh, which reloads page 1, so the deleted row disappears from
        // the list.
        mSmartNewsFragment.autoRefresh()
    }


    override fun initPresenterAndView() {
        mPresenter = NewsFragmentPresenter()
        mPresenter.attachView(this)
    }


    /**
     * The presenter sends two kinds of results here: a String is the unread count for the host
     * badge, and anything else is treated as a page of messages.
     */
    override fun onSuccess(any: Any) {
        if (any is String){
            (activity as MainActivity).showNews(true, any)
        }else{

            mStatusNewsFragment.showContent()
            mSmartNewsFragment.finishLoadMore()
            mSmartNewsFragment.finishRefresh()
            val pageObject = any as PageObject<News>
            // The paging fields are kept for onLoadMore. For example, pageNum 2 with pages 3
            // requests page 3, while pageNum 3 with pages 3 stops with a toast.
            pageNum = pageObject.pageNum
            pageSize = pageObject.pageSize
            total = pageObject.total
            pages = pageObject.pages
            // Load-more appends to the current rows. A refresh or reload replaces them with the
            // new page.
            if (isLoadMore) {
                messageAdapter.datas!!.addAll(pageObject.list)
            } else {
                messageAdapter.datas = pageObject.list
            }
            if (messageAdapter.datas != null && messageAdapter.datas!!.size > 0) {
                messageAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun showEmpty() {
        mStatusNewsFragment.showEmpty()
        mSmartNewsFragment.finishLoadMore()
        mSmartNewsFragment.finishRefresh()
    }

    override fun showNetWorkError() {
       mStatusNewsFragment.showNetWorkError()
        mSmartNewsFragment.finishLoadMore()
        mSmartNewsFragment.finishRefresh()
    }

    /**
     * This flag is set by the refresh and load-more listeners and by readSuccess, and onSuccess
     * reads it to choose between appending and replacing.
     */
    private var isLoadMore = false
    /**
     * Delegates.notNull throws if this is read before initView assigns it, so everything that
     * touches the adapter depends on onViewCreated having run.
     */
    private var messageAdapter: MessageAdapter by Delegates.notNull()
    private var pageNum = 0
    private var pageSize = 0
    private var pages = 0
    private var total = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    /**
     * This must run after initView because it registers on messageAdapter, which initView creates.
     */
    private fun initListener() {

        messageAdapter.setOnItemClickListener(object : MessageAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, collect: News) {
                // Unread items are marked read first, and readSuccess then navigates through
                // toWhere. Items that are already read navigate directly.
                if (!collect.readStatus) {
                    val map = HashMap<String, Any>()
                    map["ids"] = collect.id
                    mPresenter.newsReadStatus(map, collect)
                } else {
                    mPresenter.toWhere(collect)
                }
            }

            override fun del(position: Int, collect: News) {
                val map = HashMap<String, Any>()
                map["ids"] = collect.id
                mPresenter.newsDel(map)
            }
        })

        mSmartNewsFragment.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore =true
                // If no pages remain, the load-more spinner is finished by hand, because no
                // request is sent to finish it.
                if (pageNum<pages){
                    accessWeb(pageNum+1)
                }else{
                    toast("没有更多了")
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb(1)
                isLoadMore = false
            }
        })


    }

    /**
     * Showing the fragment again triggers a refresh, so the list reloads page 1 each time it
     * becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {

        if (mSmartNewsFragment!=null){
            if (!hidden){
                mSmartNewsFragment.autoRefresh()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if(mSmartNewsFragment!=null){
            mSmartNewsFragment.autoRefresh()
        }

    }

    private fun accessWeb(page:Int) {
        val map = HashMap<String, Any>()
        map["pageNum"] = page
        // Each request asks for the given page with a fixed page size of 10.
        map["pageSize"] = "10"
        mPresenter.newsList(map)
    }

    private fun initView() {

        messageAdapter = context?.let { MessageAdapter(it) }!!

        mTitleBar.title = "我的消息"
        // An empty map with a null News is the "mark all" request. readSuccess handles that case
        // in its else branch.
        mTitleBar.addRightTextButton("全部已读",1399).setOnClickListener {
            val map = HashMap<String, Any>()
            mPresenter.newsReadStatus(map,null)
        }
        StatusBarHelper.setStatusBarLightMode(activity!!)
        // The header is padded down by the status bar height so it sits below the bar, with 50dp
        // used when the reported height is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val statusbarHeight = context?.let { StatusBarHelper.getStatusbarHeight(it) }
            if (statusbarHeight != 0) {
                mConstraintHead.setPadding(0, statusbarHeight!!, 0, 0)
            } else {
                mConstraintHead.setPadding(0, DensityUtils.dp2px(context, 50f), 0, 0)
            }
        }

        mRecyclerNewsFragment.layoutManager = LinearLayoutManager(context!!)
        mRecyclerNewsFragment.adapter = messageAdapter


    }
}
