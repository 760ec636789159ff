/*
 * Shows a paged list of Content items for one channel inside a pull-to-refresh layout, loading
 * pages through AnnounceFragmentPresenter and receiving the results through the
 * AnnounceFragmentView callbacks. onStart builds the adapter and list, starts an automatic
 * refresh, and wires the item-click and refresh/load-more listeners. Those listeners call
 * accessWeb, which builds the request map. setData then replaces or appends the adapter's list
 * depending on isLoadMore, and records pages and pageNum so later load-more requests know whether
 * another page exists.
 */
package com.quanebex.contentlib.MVP.announce.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.contentlib.MVP.announce.activity.ContentDetailActivity
import com.quanebex.contentlib.MVP.announce.adapter.ActivityAdapter
import com.quanebex.contentlib.MVP.announce.presenter.AnnounceFragmentPresenter
import com.quanebex.contentlib.MVP.announce.view.AnnounceFragmentView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.properties.Delegates

class ActivityFragment : BaseMvpFragment<AnnounceFragmentPresenter>(), AnnounceFragmentView {

    private var mRootView: View ?= null
    private lateinit var adapter: ActivityAdapter
    private var contents: MutableList<Content> ?= null
    private var channelId: String ?=  null
    private var channel: Channel by Delegates.notNull()
    /**
     * pages and pageNum both start at 0, so a load-more before any response returns early because
     * 0 >= 0.
     */
    private var pages = 0
    private var pageNum = 0
    /**
     * Set by the listeners just before each request; setData reads it to choose between append and
     * replace, so it must be set before accessWeb runs.
     */
    private var isLoadMore = false
    private var path :String ?=  null

    override fun onSuccess(any: Any) {
    }

    override fun setData(data: PageObject<Content>) {
        // Each result callback closes both the refresh and load-more indicators, because the
        // callback cannot tell which gesture started the request.
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showContent()

        val contents = data.list

        if (isLoadMore) {
            // The !! relies on adapter.contents already holding a list. Load-more only proceeds
            // after setData has stored pages, and that first response comes from a refresh, which
            // assigned the list.
            adapter.contents!!.addAll(contents)
        } else {
            adapter.contents = contents
        }
        //刷新状态
        pages = data.pages
        pageNum = data.pageNum
        adapter.notifyDataSetChanged()
    }

    override fun onError(text: String) {
        // Unlike showNetWorkError, this first passes the message to the base class, then resets
        // the layout.
        super.onError(text)
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showNetWorkError()
    }

    override fun showEmpty() {
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showEmpty()
    }

    override fun showNetWorkError() {
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showNetWorkError()
    }

    private fun setChannel(channelId: String, path: String, channel: Channel) {
        this.channelId = channelId
        this.channel = channel
        this.path = path
    }

    companion object {
        fun newInstance(channelId: String, path: String, channel: Channel): ActivityFragment {
            val fm =
                ActivityFragment()
            // These values are held in fields and kept in the arguments, so a recreated fragment
            // restores them in onCreate.
            fm.setChannel(channelId, path, channel)
            fm.arguments = Bundle().apply { putString("channelId", channelId); putString("path", path); putParcelable("channel", channel) }
            return fm
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each key must be present, or the !! throws while the fragment is being created.
        arguments?.let { setChannel(it.getString("channelId")!!, it.getString("path")!!, it.getParcelable<Channel>("channel")!!) }
    }

    override fun initPresenterAndView() {
        mPresenter =
            AnnounceFragmentPresenter()
        mPresenter!!.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept in a field, so when the fragment's view is created again, the
        // same view is returned instead of a new one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.layout_announce_view, container, false)
        }
        return mRootView
    }

    override fun onStart() {
        super.onStart()
        // This runs on every onStart, so each return to the foreground builds a new adapter,
        // attaches it to the list and calls autoRefresh again.
        initView()
        initListener()
    }

    private fun initListener() {
        adapter.setOnItemClickListener(object :
            ActivityAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, content: Content) {
                // The detail screen receives the fixed type string "activity", the clicked item
                // and this fragment's channel.
                ContentDetailActivity.launch(context!!,"activity",content,channel)
            }
        })


        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).setOnRefreshLoadMoreListener(object  : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, after a response with pages 3 and pageNum 3, no request is sent and
                // the footer closes after a 1000 ms delay. With pageNum 2, page 3 is requested.
                if (pageNum >= pages) {
                    toast("到底了")
                    mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore(1000)
                    return
                }
                isLoadMore = true
                //获取更多
                accessWeb(pageNum + 1)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                // A refresh always restarts from page 1 and replaces the list.
                accessWeb(1)
            }
        })
    }

    private fun initView() {
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).autoRefresh()
        adapter = ActivityAdapter(context!!)
        mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).adapter = adapter
        mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).layoutManager =
            LinearLayoutManager(
                context!!, LinearLayoutManager.VERTICAL, false
            )
    }

    private fun accessWeb(pageNum: Int) {
        val map = HashMap<String, Any>()
        if (!TextUtils.isEmpty(path)) {
            // For "publish", the stored userId is also sent as createId. Any other non-empty path
            // is sent alone, and a null or empty path adds neither key.
            when (path) {
                "publish" -> {
                    val userId = SPStaticUtils.getString("userId")
                    map["createId"] = userId!!
                    map["path"] = path!!
                }
                else -> {
                    map["path"] = path!!
                }
            }
        }
        // channelId must have been set through newInstance or the arguments, or the !! throws.
        map["channelId"] = channelId!!
        map["pageNum"] = pageNum
        // The page size is fixed at 10.
        map["pageSize"] = 10
        mPresenter!!.getContent(map)
    }

}
