/*
 * Shows a paged, pull-to-refresh list of one channel's contents, loaded through
 * AnnounceFragmentPresenter. A refresh asks for page 1 and replaces the list, and a load-more asks
 * for the next page and appends to it; isLoadMore tells setData which of the two to do. The
 * presenter answers through setData, showEmpty or showNetWorkError, and each of these first ends
 * any running refresh or load-more animation. initView must run before initListener, because the
 * item listener is attached to the adapter that initView creates. Tapping an item opens
 * ContentDetailActivity with that content and the channel.
 */
package com.quanebex.contentlib.MVP.announce.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.contentlib.MVP.announce.activity.ContentDetailActivity
import com.quanebex.contentlib.MVP.announce.adapter.AnnounceAdapter
import com.quanebex.contentlib.MVP.announce.presenter.AnnounceFragmentPresenter
import com.quanebex.contentlib.MVP.announce.view.AnnounceFragmentView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.layout_announce_view.view.*

import java.util.HashMap

class AnnounceFragment: BaseMvpFragment<AnnounceFragmentPresenter>(),AnnounceFragmentView{

    companion object {
        /**
         * channel is set on the instance and kept in the arguments, so a recreated fragment
         * restores it in onCreate.
         */
        fun newInstance(channel: Channel) : AnnounceFragment{
            var fragment: AnnounceFragment = AnnounceFragment()
            fragment.channel = channel
            fragment.arguments = Bundle().apply { putParcelable("channel", channel) }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { channel = it.getParcelable("channel") }
    }

    private var mRootView: View? = null
    private var channel: Channel? = null
    private lateinit var adapter: AnnounceAdapter
    /**
     * Total page count from the last response; onLoadMore compares it with pageNum to stop at the
     * last page.
     */
    private var pages: Int = 0
    /**
     * Number of the last page the server returned; load-more asks for pageNum + 1.
     */
    private var pageNum: Int = 0
    /**
     * List the adapter shows; it stays null until the first setData and is replaced on refresh or
     * extended on load-more.
     */
    private var contents: MutableList<Content>? = null
    /**
     * True only while a load-more request is pending, so setData appends instead of replacing.
     */
    private var isLoadMore: Boolean = false

    override fun setData(data: PageObject<Content>) {
        mRootView!!.mSmartRefAnnounce.finishRefresh()
        mRootView!!.mSmartRefAnnounce.finishLoadMore()
        mRootView!!.mStatusAnnounce.showContent()
        pages = data.pages
        pageNum = data.pageNum
        val list = data.list
        // Example: with 10 items shown and page 2 bringing 10 more, a load-more leaves 20 items,
        // while a refresh replaces them with page 1's list.
        if(isLoadMore)
            contents!!.addAll(list)
        else
            contents = list
        adapter.contents = contents
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        mRootView!!.mSmartRefAnnounce.finishRefresh()
        mRootView!!.mSmartRefAnnounce.finishLoadMore()
        mRootView!!.mStatusAnnounce.showEmpty()
    }

    override fun showNetWorkError() {
        mRootView!!.mSmartRefAnnounce.finishRefresh()
        mRootView!!.mSmartRefAnnounce.finishLoadMore()
        mRootView!!.mStatusAnnounce.showNetWorkError()
    }

    override fun initPresenterAndView() {
        mPresenter = AnnounceFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated only once and the same instance is returned on later calls, so it
        // is not rebuilt.
        if(mRootView == null)
            mRootView = inflater.inflate(R.layout.layout_announce_view, container, false)
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        initView()
        initListener()
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object : AnnounceAdapter.OnItemClickListener{
            override fun onItemClick(position: Int, content: Content) {
                ContentDetailActivity.launch(context!!, "announce" ,content, channel!!)
            }
        })
        mRootView!!.mSmartRefAnnounce.setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: with pages = 3 and pageNum = 3 the last page is already shown, so no
                // request is sent; the toast appears and the load-more animation ends after 1000
                // ms.
                if(pageNum >= pages){
                    toast("到底了")
                    mRootView!!.mSmartRefAnnounce.finishLoadMore(1000)
                    return
                }
                accessWeb(pageNum + 1)
                // Set after the request is issued, so setData appends the next page when the reply
                // arrives.
                isLoadMore = true
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore  = false
                accessWeb(1)
            }

        })
    }

    private fun initView() {
        // Starts a refresh, which through onRefresh requests page 1 with isLoadMore false.
        mRootView!!.mSmartRefAnnounce.autoRefresh()
        adapter = AnnounceAdapter(context!!)
        mRootView!!.mRecyAnnounce.adapter = adapter
        mRootView!!.mRecyAnnounce.layoutManager = LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
    }

    /**
     * Request map holds channelId, a fixed page size of 10 and the page number; channel must
     * already be set.
     */
    private fun accessWeb(pageNum : Int){
        var map: HashMap<String ,Any> = HashMap()
        map.put("channelId", channel!!.id)
        map.put("pageSize", 10)
        map.put("pageNum", pageNum)
        mPresenter.getContent(map)
    }

    /**
     * Left empty; this view gets its results through setData, showEmpty and showNetWorkError.
     */
    override fun onSuccess(any: Any) {

    }


}
