/*
 * Shows one tab of a paged order list, filtered by a status derived from the tab position, and
 * lets the user act on each order. Pull-to-refresh and load-more build a request in accessWeb and
 * hand it to the presenter. Results come back through onSuccess, which replaces or appends the
 * list, re-registers per-row countdowns and pushes the data to the adapter. Row actions from the
 * adapter open payment, detail or evaluation screens, or ask for confirmation before the presenter
 * deletes an order or cancels a booking. The countdown timer lives from initView to onDestroyView,
 * and the payment dialog is forwarded stop and resume events.
 */
package com.quanebex.clpc.MVP.pay.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.domain.PageListObject
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.TimeDown.CountDownTimerReload
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.activity.MultiEvaluateActivity
import com.quanebex.clpc.MVP.pay.activity.FastPayActivity
import com.quanebex.clpc.MVP.pay.activity.OrderDetailActivity
import com.quanebex.clpc.MVP.pay.adapter.MultiOrderAdapter
import com.quanebex.clpc.MVP.pay.presenter.MultiFragmentPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Order
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_multi_order.*
import java.util.WeakHashMap

class MultiOrderFragment : BaseMvpFragment<MultiFragmentPresenter>(), BaseStatusView {

    companion object {
        /**
         * Stores the tab position in the arguments. initView reads it back with 0 as the default,
         * so a fragment built without this factory shows all orders.
         */
        fun newInstance(position: Int) = MultiOrderFragment().apply {
            arguments = Bundle().apply {
                putInt("position", position)
            }
        }
    }

    /**
     * Shared by list requests and row actions. Each use clears it first, so it holds either paging
     * fields or a single order id, never both.
     */
    val requestMap = HashMap<String, Any>()
    private lateinit var multiOrderAdapter: MultiOrderAdapter
    /**
     * Null until the first page arrives. A refresh replaces it with the response list and a
     * load-more appends to it, so load-more relies on a page having been loaded already.
     */
    private var orders: MutableList<Order>? = null
    /**
     * Paging state copied from the latest response; onLoadMore compares pageNum with pages to
     * decide whether another page exists.
     */
    private var pageNum = 0
    private var total = 0
    private var pageSize = 0
    private var pages = 0
    /**
     * Status filter; -1 means no status field is sent in the request.
     */
    private var type = -1
    private var dialog: CommonDialog? = null
    /**
     * Tells onSuccess whether to append or replace. It is set in the refresh and load-more
     * callbacks.
     */
    private var isLoadMore = false

    /**
     * Each status callback ends both the refresh and the load-more animation, because either one
     * may have led here.
     */
    override fun showEmpty() {
        mStatusFrame.showEmpty()
        mSmartRefOrder.finishLoadMore()
        mSmartRefOrder.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefOrder.finishLoadMore()
        mSmartRefOrder.finishRefresh()
    }

    override fun onError(text: String) {
        super.onError(text)
        mSmartRefOrder.finishLoadMore()
        mSmartRefOrder.finishRefresh()
    }

    override fun initPresenterAndView() {
        mPresenter = MultiFragmentPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Results take two shapes. An Int restarts the list from page 1 through autoRefresh, which
     * fires onRefresh. Anything else is treated as a page of orders.
     */
    override fun onSuccess(any: Any) {
        mSmartRefOrder.finishLoadMore()
        mSmartRefOrder.finishRefresh()
        mStatusFrame.showContent()
        when (any) {
            is Int -> {
                mSmartRefOrder.autoRefresh()
                return
            }
            else -> {
                // Unchecked cast: a result of any other type throws ClassCastException here.
                any as PageListObject<Order>
                any.obj.run {
                    this@MultiOrderFragment.pageNum = this.pageNum //当前页码
                    this@MultiOrderFragment.pageSize = this.pageSize//每页的数量
                    this@MultiOrderFragment.total = this.total //总记录数
                    this@MultiOrderFragment.pages = this.pages //总页数
                    if (isLoadMore) {
                        orders!!.addAll(this.list)
                    } else {
                        orders = null
                        orders = this.list
                    }
                    //清除所有倒计时
                    countDownTimerReload?.removeAll()
                    // Only orders with status "1" that are not appointments get a countdown, keyed
                    // by list index. For example, qualifying orders at indexes 0 and 3 register
                    // observers 0 and 3. After onDestroyView the timer is null and nothing is
                    // registered.
                    orders!!.forEachIndexed { index, order ->
                        if (order.getStatus() == "1" && order.getAppointment() != "1") {
                            if (null != countDownTimerReload)
                                countDownTimerReload!!.addObserver(
                                    index,
                                    TimeUtils.getIntervalTime(order.getNowTime(), order.getExpire()!!, 1)
                                )
                        }
                    }
                    // The timer starts only when at least one observer was registered, so a page
                    // with no pending orders leaves it idle.
                    if (null != countDownTimerReload && countDownTimerReload!!.getMapSize() > 0) countDownTimerReload?.start()
                    // An empty result leaves the adapter showing its previous rows; only a
                    // non-empty list is pushed.
                    orders?.let {
                        if (it.size > 0) {
                            multiOrderAdapter.setData(orders!!)
                            multiOrderAdapter.notifyDataSetChanged()
                        }
                    }
                    return
                }
            }
        }
    }

    /**
     * Maps tab position to the request status: 0 to -1 (all), 1 to 1, 2 to 0, 3 to 2. Any other
     * position keeps the current type.
     */
    private fun setData(position: Int) {
        when (position) {
            0 -> type = -1
            1 -> type = position
            2 -> type = 0
            3 -> type = 2
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_multi_order, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initListener uses the lateinit adapter that initView
        // creates.
        initView()
        initListener()
    }

    /**
     * Updated by the scroll listener with the visible item range whenever scrolling stops or a
     * drag begins.
     */
    private var mFirstVisiblePosition = 0
    private var mLastVisiblePosition = 0
    override fun onStart() {
        super.onStart()
    }

    private var countDownTimerReload: CountDownTimerReload? = null

    override fun onDestroyView() {
        //销毁计时器
        countDownTimerReload?.destroy()
        // Nulling the timer makes a later onSuccess skip the null-guarded countdown steps instead
        // of registering observers.
        countDownTimerReload = null
        super.onDestroyView()
    }

    private fun initListener() {
        multiOrderAdapter.setOnOperateListener(object : MultiOrderAdapter.OnOperateListener {
            override fun onOperate(operate: String, order: Order) {
                // The id goes into the shared map before the branch, so the confirm callbacks
                // below send it with delOrder or postCancelBook.
                requestMap.clear()
                requestMap.put("id", order.getId())
                when (operate) {
                    // Operations are matched against resource strings, so the adapter has to pass
                    // exactly these texts for a branch to run.
                    getString(R.string.main_del_order) -> {// 删除订单
                        AlertView(
                            getString(R.string.main_del_order),
                            "${"是否"}${getString(R.string.main_del_order)}",
                            "否",
                            arrayOf("是"),
                            null,
                            activity!!,
                            AlertView.Style.Alert,
                            object : OnItemClickListener {
                                override fun onItemClick(o: Any, position: Int) {
                                    // Position 0 is the first entry of the button array, "是"; any
                                    // other position sends nothing.
                                    if (position == 0) {
                                        mPresenter.delOrder(requestMap)
                                    }
                                }
                            }).setCancelable(false).setBackEnable(false).show()
                    }
                    getString(R.string.main_pay) -> {// 快速付款
                        startActivity(
                            Intent(
                                activity,
                                FastPayActivity::class.java
                            ).putExtra("sn", order.getOrderNumber())
                        )
                    }
                    getString(R.string.main_pay_money) -> {// 立即付款
                        // The returned dialog is kept so lifecycle events can be forwarded to it
                        // and it can be dismissed in onDestroy.
                        dialog = mPresenter.toPay(
                            activity!!,
                            "快速付款",
                            order.getOrderMoney().toFloat(),
                            order.getOrderNumber()
                        )
                    }
                    getString(R.string.main_cancel_review) -> {// 取消预约
                        AlertView(
                            getString(R.string.main_cancel_review),
                            "${"是否"}${getString(R.string.main_cancel_review)}",
                            "否",
                            arrayOf("是"),
                            null,
                            activity!!,
                            AlertView.Style.Alert,
                            object : OnItemClickListener {
                                override fun onItemClick(o: Any, position: Int) {
                                    if (position == 0) {
                                        mPresenter.postCancelBook(requestMap)
                                    }
                                }
                            }).setCancelable(false).setBackEnable(false).show()
                    }
                    getString(R.string.main_evaluate) -> { // 去评价
                        // Evaluation opens only when the order carries a dishes list; otherwise
                        // the tap does nothing.
                        if (null != order.getDishesList()) {
                            MultiEvaluateActivity.launch(activity!!, order, "orderList")
                        }
                    }
                }
            }

            // Passes the whole order as an extra, which requires Order to be Parcelable or
            // Serializable.
            override fun onItemClick(order: Order) {
                // 跳入详情
                startActivity(
                    Intent(
                        context,
                        OrderDetailActivity::class.java
                    ).putExtra("order", order)
                )
            }
        })
        mSmartRefOrder.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb(1)
                isLoadMore = false
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // With pageNum 2 and pages 3, page 3 is requested. With pageNum 3 the toast shows,
                // and the animation is ended here because no response will arrive to end it.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefOrder.finishLoadMore()
                }
            }
        })
        mRecyclerOrder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Positions are sampled only when scrolling settles or a drag starts, not on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE ||
                    newState == RecyclerView.SCROLL_STATE_DRAGGING
                ) { // 滑动停止或用户手指正在拖动
                    val layoutManager = mRecyclerOrder.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        //第一个可见的Item索引
                        mFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        //最后一个可见的Item索引
                        mLastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    }
                }
            }
        })
    }

    private fun initView() {
        // Missing arguments default to position 0, which sends no status filter.
        setData(arguments?.getInt("position") ?: 0)
        multiOrderAdapter = MultiOrderAdapter(activity!!)
        mRecyclerOrder.adapter = multiOrderAdapter
        mRecyclerOrder.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        // With zero change duration, the per-second notifyItemChanged calls redraw countdown rows
        // without a change animation.
        mRecyclerOrder.itemAnimator?.changeDuration = 0
        // Triggers onRefresh, which loads page 1 with isLoadMore false.
        mSmartRefOrder.autoRefresh()

        //实例化倒计时
        countDownTimerReload = object : CountDownTimerReload(60 * 60 * 1000, 1000) {
            // When the timer runs out, every order's current time is set to 0 and the whole list
            // is redrawn.
            override fun onFinish() {
                orders!!.forEach {
                    it.setMCurrentTime(0)
                }
                multiOrderAdapter.setData(orders!!)
                multiOrderAdapter.notifyDataSetChanged()
            }

            // For each index in the map, the matching order takes the mapped value and only that
            // row is redrawn. For example, a map of 3 to 5000 updates orders[3] and notifies item
            // 3.
            override fun onTick(map: WeakHashMap<Int, Long>) {
                orders!!.forEachIndexed { index, order ->
                    map.keys.forEach {
                        if (null != it && index == it) {
                            order.setMCurrentTime(map[it]!!)
                            //更新界面
                            multiOrderAdapter.setData(orders!!)
                            multiOrderAdapter.notifyItemChanged(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh request for one page of 10. userId comes from shared preferences, and status
     * is added only when a tab filter applies; for example, type 0 sends status "0".
     */
    fun accessWeb(pageNum: Int) {
        requestMap.clear()
        requestMap["pageNum"] = pageNum
        requestMap["pageSize"] = 10
        requestMap["userId"] = SPUtils.getInstance().getString("userId")
        if (type != -1)
            requestMap["status"] = "$type"
        //获取列表
        mPresenter.getOrderList(requestMap)
    }

    override fun onResume() {
        super.onResume()
        // Counterpart of onActivityStop in onStop, so the payment dialog picks up again when the
        // screen returns.
        dialog?.onActivityRestart()
    }

    /**
     * The payment dialog is told of the stop and stays, so the payment goes on when the screen
     * comes back; it is dismissed and dropped when the fragment is destroyed.
     */
    override fun onStop() {
        super.onStop()
        dialog?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
    }
}
