/*
 * Shows a paged list in one RecyclerView: either channel content or the logged-in user's replies,
 * depending on path. Pull-to-refresh and load-more both go through accessWeb, which asks the
 * presenter for a page. The presenter answers through setData, setEvaluateData, showEmpty or
 * showNetWorkError, and each of these stops the refresh and load-more spinners. The isLoadMore
 * flag tells the two data callbacks whether to append or replace. channel and path must be set
 * before onCreateView, because initView and accessWeb read both.
 */
package com.quanebex.contentlib.MVP.communication.fragment

import android.content.Intent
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
import com.quanebex.baselib.utils.DensityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.contentlib.MVP.communication.activity.SquareDetailActivity
import com.quanebex.contentlib.MVP.communication.adapter.CommunicationAdapter
import com.quanebex.contentlib.MVP.communication.adapter.CommunicationReplyAdapter
import com.quanebex.contentlib.MVP.communication.presenter.CommunicationFragmentPresenter
import com.quanebex.contentlib.MVP.communication.view.CommunicationFragmentView
import com.quanebex.contentlib.R
import com.quanebex.contentlib.data.domain.Content
import com.quanebex.contentlib.data.domain.ContentEvaluate
import com.quanebex.contentlib.eventbus.ContentDetailRefreshEvent
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sum.slike.BitmapProviderFactory
import com.sum.slike.SuperLikeLayout

import kotlin.properties.Delegates

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 沟通
 */
class CommunicationFragment : BaseMvpFragment<CommunicationFragmentPresenter>(), CommunicationFragmentView {
    /**
     * Kept across onCreateView calls, so the layout is inflated once and the same view is returned
     * on later calls.
     */
    private var mRootView: View? = null
    /**
     * Only one of adapter and replyAdapter is created per path, so the other stays null and
     * initListener skips it.
     */
    private var adapter: CommunicationAdapter? = null
    private var replyAdapter: CommunicationReplyAdapter? = null
    private lateinit var superLikeLayout: SuperLikeLayout
    /**
     * pageNum and pages come from the last response and drive the end-of-list check in onLoadMore.
     */
    private var pageNum: Int = 0//当前页
    private var pages: Int = 0//总页数
    private var contents: MutableList<Content>? = null
    /**
     * Set true by onLoadMore and false by onRefresh; the data callbacks read it to append or
     * replace.
     */
    private var isLoadMore: Boolean = false//是否加载更多
    private var channel: Channel by Delegates.notNull()
    private var path: String by Delegates.notNull()
    /**
     * Only setData clears this, so setUserVisibleHint auto-refreshes only after a content page has
     * arrived.
     */
    private var isFirst: Boolean = true

    /**
     * Reply-list counterpart of setData: same spinner handling and page bookkeeping, but it fills
     * replyAdapter.
     */
    override fun setEvaluateData(pageObject: PageObject<ContentEvaluate>) {
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showContent()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        this.pages = pageObject.pages
        this.pageNum = pageObject.pageNum
        // On load-more the new page is appended to the existing list; otherwise the list is
        // replaced, so a refresh drops earlier pages.
        if (isLoadMore) {
            replyAdapter!!.mDatas!!.addAll(pageObject.list)
        } else {
            replyAdapter!!.mDatas = pageObject.list
        }
        replyAdapter!!.notifyDataSetChanged()
    }

    override fun setData(data: PageObject<Content>) {
        isFirst = false
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showContent()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
        // Example: a response with pageNum 2 and pages 5 lets the next onLoadMore request page 3.
        this.pages = data.pages
        this.pageNum = data.pageNum
        this.contents = data.list
        // With isLoadMore true the page is appended to adapter.contents, which must already be
        // non-null from an earlier refresh.
        if (isLoadMore) {
            adapter!!.contents!!.addAll(this.contents!!)
        } else {
            adapter!!.contents = this.contents
        }
        adapter!!.notifyDataSetChanged()

    }

    override fun showEmpty() {
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showEmpty()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
    }

    override fun showNetWorkError() {
        mRootView!!.findViewById<StatusFrameLayout>(R.id.mStatusAnnounce).showNetWorkError()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishRefresh()
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore()
    }

    /**
     * Uses the notNull delegates, so reading channel or path before this runs throws.
     */
    private fun setChannel(channel: Channel, path: String) {
        this.channel = channel
        this.path = path
    }

    companion object {
        /**
         * channel and path are set only here and kept in the arguments, so a recreated fragment
         * restores them; a fragment built any other way fails when initView reads path.
         */
        fun newInstance(channel: Channel, path: String): CommunicationFragment {
            val fragment = CommunicationFragment()
            fragment.setChannel(channel, path)
            fragment.arguments = Intent().putExtra("channel", channel).putExtra("path", path).extras
            return fragment
        }
    }


    /**
     * Runs before onCreateView, since initListener and accessWeb call mPresenter.
     */
    override fun initPresenterAndView() {
        this.mPresenter = CommunicationFragmentPresenter()
        this.mPresenter.attachView(this)
    }

    /**
     * The item that was last liked or unliked, and its position, saved by onUp so onSuccess can
     * update that row.
     */
    private var currentContent: Content? = null
    private var currentPosition: Int = -1
    /**
     * Called with the like delta after contentUp succeeds; any is cast to Int. The matching item's
     * count is adjusted and its flag flipped. Example: likeNum 5, not liked, delta 1 gives likeNum
     * 6, liked, plus the animation; a second tap gives 5, unliked, with no animation.
     */
    override fun onSuccess(any: Any) {
        if (currentContent != null && adapter != null) {
            val likeNum = any as Int
            for (content in adapter!!.contents!!) {
                if (TextUtils.equals(content.id, currentContent!!.id)) {
                    if (content.likeOfLoginUser) {
                        content.likeNum = content.likeNum - likeNum
                    } else {
                        showSuperLike(likeNum)
                        content.likeNum = content.likeNum + likeNum
                    }
                    content.likeOfLoginUser = !content.likeOfLoginUser
                }
            }
            // Only the row saved in onUp is redrawn, not every item whose id matched.
            adapter!!.notifyItemChanged(currentPosition)
        }
    }

    /**
     * Integer division sets the launch point from window width alone; a width of 1080 gives x 360
     * and y 720.
     */
    private fun showSuperLike(likeNum: Int) {
        //1/3宽
        val x = DensityUtils.getWindowWidth(context) / 3
        //2/3宽
        val y = DensityUtils.getWindowWidth(context) / 3 * 2
        superLikeLayout.launch(x, y, likeNum)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //避免多次加载布局
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.layout_communication_view, container, false)
        }
        // Both calls run on every onCreateView, even when mRootView was reused.
        initView()
        initListener()//listener要在initpresenter和initView后赋值
        return mRootView
    }

    /**
     * super is not called here, and the fragment reloads from page 1 each time it is reported,
     * visible or not, once isFirst is false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (!isFirst) {
            if (mRootView != null) {
                mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).autoRefresh()
            }
        }
    }

    /**
     * Wires the adapter for the current path, then the refresh control, whose callbacks lead into
     * accessWeb.
     */
    private fun initListener() {
        if (adapter != null) {
            adapter!!.setOnItemClickListener(object : CommunicationAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, content: Content) {
                    LogUtils.e(content)
                    startActivity(
                        Intent(context!!, SquareDetailActivity::class.java)
                            .putExtra("content", content)
                            .putExtra("channel", channel)
                    )
                }

                // Records which item is being toggled before the request, because onSuccess only
                // receives the count.
                override fun onUp(position: Int, content: Content, view: View) {
                    currentContent = content
                    currentPosition = position
                    //点赞或取消点赞
                    val params = HashMap<String, Any>()
                    params["dataId"] = content.id//数据id
                    // The request asks for the opposite of the current like state.
                    params["type"] = !content.likeOfLoginUser//true:点赞 false：取消点赞
                    mPresenter.contentUp(params)
                }

                override fun onShare(position: Int, content: Content) {
                    mPresenter.showShareSelectDialog(content, resources)
                }
            })
        }
        if (replyAdapter != null) {
            replyAdapter!!.setOnItemClickListener(object : CommunicationReplyAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, content: ContentEvaluate) {
                    startActivity(
                        Intent(context!!, SquareDetailActivity::class.java)
                            .putExtra("contentId", content.contentId)
                            .putExtra("channel", channel)
                    )
                }
            })
        }
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    isLoadMore = true
                    // Example: pageNum 3 and pages 3 stop here with a toast, and the spinner
                    // closes after 1000 ms; pageNum 2 requests page 3.
                    if (pageNum >= pages) {
                        toast("到底了")
                        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).finishLoadMore(1000)
                    } else {
                        accessWeb(pageNum + 1)
                    }
                }

                // A refresh always restarts at page 1 and clears isLoadMore, so setData replaces
                // the list.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isLoadMore = false
                    accessWeb(1)
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores channel and path from the arguments written by newInstance, so a recreated
        // fragment can read them.
        arguments?.let { setChannel(it.get("channel") as Channel, it.getString("path")!!) }
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // not created; refreshDelEvent checks mRootView.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Reloads from page 1 when a content detail change is posted.
     */
    @Subscribe
    fun refreshDelEvent(event: ContentDetailRefreshEvent) {
        if (mRootView != null) {
            mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).autoRefresh()
        }
    }

    private fun initView() {
        // "reply" shows the user's evaluations in replyAdapter; "square" and every other path
        // share CommunicationAdapter and differ only in accessWeb.
        when (path) {
            "reply" -> {
                replyAdapter = CommunicationReplyAdapter(context!!)
                mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).adapter = replyAdapter
            }
            "square" -> {
                adapter = CommunicationAdapter(context!!)
                mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).adapter = adapter
            }
            else -> {
                adapter = CommunicationAdapter(context!!)
                mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).adapter = adapter
            }
        }
        superLikeLayout = mRootView!!.findViewById(R.id.mSuperLikeLayout)
        superLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(context))
        mRootView!!.findViewById<RecyclerView>(R.id.mRecyAnnounce).layoutManager =
            LinearLayoutManager(context!!, RecyclerView.VERTICAL, false)
        // This starts the first load: autoRefresh fires onRefresh, which requests page 1.
        mRootView!!.findViewById<SmartRefreshLayout>(R.id.mSmartRefAnnounce).autoRefresh()
    }

    /**
     * Builds the query for the page; pageSize is fixed at 10 for every path.
     */
    private fun accessWeb(page: Int) {
        val params = HashMap<String, Any>()
        when (path) {
            "reply" -> {
                params.clear()
                // The reply list is filtered to the stored userId as createId.
                val userId = SPStaticUtils.getString("userId")
                params["createId"] = userId
                params["channelId"] = channel.id//频道id
                params["pageNum"] = page//页码
                params["pageSize"] = 10//每页显示数量
                mPresenter.getEvaluateList(params)
            }
            "square" -> {
                params.clear()
                params["channelId"] = channel.id//频道id
                params["pageNum"] = page//页码
                params["pageSize"] = 10//每页显示数量
                mPresenter.getContent(params)
            }
            else -> {
                params.clear()
                params["channelId"] = channel.id//频道id
                val userId = SPStaticUtils.getString("userId")
                params["createId"] = userId
                params["pageNum"] = page//页码
                params["pageSize"] = 10//每页显示数量
                mPresenter.getContent(params)
            }
        }
    }


}
