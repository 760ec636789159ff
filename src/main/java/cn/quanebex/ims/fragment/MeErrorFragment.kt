/*
 * Shows a paged, pull-to-refresh list of Error items for the state passed in the fragment
 * arguments. Each refresh or load-more builds a request map and hands it to MeErrorPresenter.
 * Results come back through showErrorResult or onError, which stop the spinners and then replace
 * or extend errorList before passing it to ErrorAdapter. The currentPage and totalPage values from
 * each response decide whether load-more sends another request. An ErrorDateUpdateEvent only sets
 * a flag, and the list reloads on the next onResume.
 */
package cn.quanebex.ims.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.quanebex.ims.R
import cn.quanebex.ims.adapter.ErrorAdapter
import cn.quanebex.ims.data.protocol.Error
import cn.quanebex.ims.event.ErrorDateUpdateEvent
import cn.quanebex.ims.presenter.MeErrorPresenter
import cn.quanebex.ims.presenter.view.MeErrorView

import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.statusLayout.OnRetryClickListener
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.network.domain.ErrorPageObject
import com.quanebex.baselib.utils.SPStaticUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MeErrorFragment : BaseMvpFragment<MeErrorPresenter>(), MeErrorView {
    /**
     * Both page counters start at 0, so a load-more before any response sees 0 >= 0 and stops
     * without sending a request.
     */
    var currentPage = 0
    var totalPage = 0
    /**
     * Filter value sent with every request; it stays 0 when the arguments hold no "state" entry.
     */
    private var state = 0
    var errorList: MutableList<Error>? = null
    var isRefresh = false
    var rootView: View? = null

    override fun onSuccess(any: Any) {}
    override fun initPresenterAndView() {
        mPresenter = MeErrorPresenter()
        mPresenter.attachView(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            state = it.getInt("state")
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept and reused when the view is recreated, so inflation happens
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me_error, container, false)
        }
        rootView?.findViewById<StatusFrameLayout>(R.id.mSFlRootView)?.showLoading()
        rootView?.findViewById<RecyclerView>(R.id.mRvErrors)?.layoutManager =
            LinearLayoutManager(activity)
        rootView?.findViewById<RecyclerView>(R.id.mRvErrors)?.adapter =
            ErrorAdapter()
        initListener()
        // After a 500 ms delay this starts a refresh, which calls load(false) and fetches page 1.
        rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.autoRefresh(500)
        rootView?.findViewById<StatusFrameLayout>(R.id.mSFlRootView)?.showContent()
        return rootView
    }

    private fun initListener() {
        rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
            ?.setOnRefreshLoadMoreListener(object :
                    OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    load(true)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    load(false)
                }
            })
        // A retry from the error status starts a new refresh, which reloads from page 1.
        rootView!!.findViewById<StatusFrameLayout>(R.id.mSFlRootView)
            .setOnRetryClickListener(object : OnRetryClickListener {
                override fun onRetryClick(view: View) {
                    rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                        ?.autoRefresh()
                    rootView?.findViewById<StatusFrameLayout>(R.id.mSFlRootView)
                        ?.showContent()
                }
            })
    }

    /**
     * Turns a refresh or load-more gesture into a request map holding currentPage, state and
     * userId, and passes it to the presenter together with the mode.
     */
    fun load(isLoadMore: Boolean) {
        val requestData: HashMap<String, Any> = HashMap()
        if (isLoadMore) {
            // For example, with currentPage 3 and totalPage 3 the footer is marked as having no
            // more data and no request is sent. With currentPage 2 and totalPage 3, page 3 is
            // requested.
            if (currentPage >= totalPage) {
                rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore()
                rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                    ?.finishLoadMoreWithNoMoreData()
                return
            } else {
                requestData["currentPage"] = currentPage + 1
                rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)
                    ?.setEnableAutoLoadMore(true)
            }
        } else {
            // A refresh always asks for page 1, whatever page was loaded before.
            requestData["currentPage"] = 1
        }
        requestData["state"] = state
        // The user id is read from the stored preferences at request time.
        requestData["userId"] = SPStaticUtils.getString("userId")
        mPresenter.getErrorList(requestData, isLoadMore)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun refresh(event: ErrorDateUpdateEvent) {
        // Only marks the list as stale; onResume does the actual reload, once the fragment is
        // visible again.
        isRefresh = true
    }

    override fun onResume() {
        super.onResume()
        if (this.isAdded) {
            if (isRefresh && rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout) != null) {
                rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.autoRefresh()
                isRefresh = false
            }
        }
    }

    override fun showErrorResult(errors: ErrorPageObject<Error>, isLoadMore: Boolean) {
        // Both spinners are finished with no delay because either a refresh or a load-more may be
        // in progress.
        rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishRefresh(0)
        rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore(0)
        // The server's page numbers replace the local ones, and load() uses them for its next
        // decision.
        currentPage = errors.currentPage
        totalPage = errors.totalPage
        // Load-more appends the new page to the current list; a refresh replaces the whole list.
        if (isLoadMore) {
            errorList!!.addAll(errors.objs!!)
        } else {
            errorList = errors.objs.toMutableList()
        }
        // An empty result switches to the empty status and leaves the adapter's contents
        // unchanged.
        if (errorList == null || errorList!!.isEmpty()) {
            rootView?.findViewById<StatusFrameLayout>(R.id.mSFlRootView)?.showEmpty()
            return
        }
        (rootView?.findViewById<RecyclerView>(R.id.mRvErrors)?.adapter as ErrorAdapter).setErrors(
            errorList!!, mPresenter
        )
        (rootView?.findViewById<RecyclerView>(R.id.mRvErrors)?.adapter as ErrorAdapter).notifyDataSetChanged()
    }

    override fun onError(text: String) {
        super.onError(text)
        rootView!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh(0)
        rootView?.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout)?.finishLoadMore(0)
        // Switches to the error status, where the retry listener set in initListener can start a
        // new refresh.
        view!!.findViewById<StatusFrameLayout>(R.id.mSFlRootView).showError()
    }

    companion object {
        @JvmStatic
        fun newInstance(state: Int): MeErrorFragment {
            val fragment = MeErrorFragment()
            val args = Bundle()
            args.putInt("state", state)
            fragment.arguments = args
            return fragment
        }
    }
}
