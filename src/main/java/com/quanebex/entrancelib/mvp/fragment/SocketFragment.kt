/*
 * Shows a two-column, paged grid of socket devices loaded through LightFragmentPresenter, with
 * pull-to-refresh and load-more from SmartRefreshLayout. accessWeb builds the request for one
 * page, and the presenter answers through onSuccess, showEmpty or showNetWorkError, which update
 * the paging fields and the adapter. The "type" argument switches behaviour: "0" lets a row be
 * marked as a favourite through collect, and "1" turns on multi-selection that is kept in step
 * with SocketDeviceSelectActivity and counted in the select bar. A favourite result comes back to
 * onSuccess as a String and is matched against currentDevice, so currentDevice must be set before
 * the presenter is called.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.light.LightDeviceSelectActivity
import com.quanebex.entrancelib.mvp.activity.socket.SocketDeviceSelectActivity
import com.quanebex.entrancelib.mvp.adapter.SocketAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_fragment_controller_light.*

class SocketFragment() : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(node: Node?, type: String) : this() {
        arguments = Bundle().apply { putParcelable("node", node); putString("type", type) }
    }
    // Read from the arguments on every access, so the fragment must have been built with the
    // two-argument constructor or requireArguments throws.
    private val node get() = requireArguments().getParcelable<Node>("node")
    // The code below checks for "0" (favourites) and "1" (multi-select).
    val type get() = requireArguments().getString("type")!!

    private val adapter = SocketAdapter()
    // Request body for collect, cleared and refilled for each tap.
    private val data: HashMap<String, Any> = HashMap()
    // Request body reused by accessWeb and cleared at the start of each request.
    private val hashMap: HashMap<String, Any> = HashMap()

    // Paging values copied from the last page response; pageNum is the last page loaded and pages
    // is the page count, both reset to 0 by showEmpty.
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    // Tells onSuccess whether to append the new page or replace the list.
    private var isLoadMore = false
    private var areaId = ""
    private var queryScope = ""
    // Device whose favourite request is pending; onSuccess flips isCollect on rows with the same
    // pointDeviceId.
    private var currentDevice: LightDevice? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.entrance_fragment_controller_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    private fun initView() {
        if (adapter != null) {
            adapter.hint = "当前还没有插座哦~"
        }
        // With no node, areaId stays blank and accessWeb leaves the area filter out.
        areaId = node?.id ?: ""
        adapter.type = type
        // Two spans per row, and each device normally takes one span.
        val layoutManager = GridLayoutManager(context, 2)
        mRecyclerLight.itemAnimator = CustomItemAnimator()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = layoutManager
        (mRecyclerLight.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the empty view takes the full row
                return if (adapter.data.isNullOrEmpty()) {
                    2
                } else {
                    1
                }
            }

        }
        // Triggers onRefresh, which requests page 1.
        mSmartRefresh.autoRefresh()
        // Reloads only when the posted string equals this node's id or parent id, so fragments for
        // other areas ignore the event.
        LiveEventBus.get(
            "BUS_LIGHT_CLEAR_FILTER",
            String::class.java
        ).observe(this, Observer {
            LogUtils.e(it)
            if (node?.id != it && node?.pid != it) {
                return@Observer
            }
            mSmartRefresh.autoRefresh()
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads only when nothing is shown, so coming back to the screen keeps a list that has
        // already loaded.
        if (adapter.data.isNullOrEmpty()) {
            mSmartRefresh.autoRefresh()
        }
    }

    private fun initListener() {
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // For example, pageNum 2 and pages 3 requests page 3, while pageNum 3 and pages 3
                // shows "no more" and turns load-more off.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                    mSmartRefresh.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Load-more may have been turned off at the last page, so a refresh turns it back
                // on.
                mSmartRefresh.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }

        })

        adapter.onCollectListener = {
            if (type == "0") {
                data.clear()
                currentDevice = it
                data["systemCode"] = "SOCKET"
                // Sends 1 to add the favourite when the device isn't one yet, and 0 to remove it;
                // pointDeviceId must be non-null.
                data["status"] = if (!it.isCollect) 1 else 0
                data["pointDeviceId"] = it.pointDeviceId!!
                mPresenter.collect(data)
            }
        }


        // Marks every row with the same pointDeviceId but redraws only the tapped position, tells
        // the host activity when a node is set, then updates the count and the select-all box.
        adapter.onSelectListener = { it, isSelect, position ->
            if (type == "1") {
                adapter.data?.forEach { itData ->
                    if (it.pointDeviceId == itData.pointDeviceId) {
                        itData.isArraySelect = isSelect
                    }
                }
                adapter.notifyItemChanged(position)

                if (requireActivity() is SocketDeviceSelectActivity && node != null) {
                    (requireActivity() as SocketDeviceSelectActivity).setSelectData(it, isSelect)
                }

                setSelectSize()
            }
        }


        adapter.onCheckedChangeListener = { data, position, isChecked ->
            mPresenter.commonLightISRT(data, position, isChecked)
        }
        // The isPressed check keeps this to user taps, because setSelectSize also sets isChecked
        // and would otherwise select or clear every row.
        mCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (mCheckBox.isPressed) {
                adapter.data?.forEach {
                    it.isArraySelect = isChecked
                    if (requireActivity() is SocketDeviceSelectActivity && node != null) {
                        (requireActivity() as SocketDeviceSelectActivity).setSelectData(
                            it,
                            isChecked
                        )
                    }
                }
                adapter.notifyDataSetChanged()
                setSelectSize()
            }
        }


    }

    fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val pageSizeMap: HashMap<String, Any> = HashMap<String, Any>()
        // Page size is 10, so page 2 gives "2-10".
        pageSizeMap["page"] = "$pageNum-10"
        hashMap["systemCode"] = "SOCKET"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        if (!areaId.isNullOrBlank()) {
            hashMap["areaId"] = areaId
        }
        // The area and scope filters are sent only when they are not blank.
        if (!queryScope.isNullOrBlank()) {
            hashMap["queryScope"] = queryScope
        }
        val data = RequestData(hashMap, pageSizeMap)
        mPresenter.getSocketList(data)
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    // Stores the new switch state on the row and flags it as changed before redrawing it.
    override fun controlSuccess(index: Int, isChecked: Boolean) {
        LogUtils.e(isChecked, adapter.data!![index].isSelect, index)
        adapter.data?.let {
            it[index].isChange = true
            it[index].isSelect = isChecked
        }
        adapter.notifyItemChanged(index)
        toast("下发成功")
    }

    // Ends with isSelect set to the opposite of isChecked, so the row shows its state from before
    // the tap.
    override fun controlFailure(position: Int, isChecked: Boolean) {
        LogUtils.e(position, isChecked)
        adapter.data?.let {
            it[position].isChange = true
            it[position].isSelect = isChecked
        }
        adapter.data!![position].isSelect = !isChecked
        adapter.notifyItemChanged(position)
    }

    // With pageNum and pages both 0, the next load-more falls through to "no more" instead of
    // requesting a page.
    override fun showEmpty() {
        adapter.data = null
        adapter.notifyDataSetChanged()
        pageNum = 0
        pages = 0
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }


    // Keeps the current list and only stops the refresh and load-more spinners.
    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        // A String reply is a favourite result: the flag is flipped locally and the row redrawn,
        // without reloading.
        if (any is String) {
            val listData = adapter.data
            var index = 0
            listData?.forEachIndexed { i, lightDevice ->
                if (lightDevice.pointDeviceId == currentDevice?.pointDeviceId) {
                    lightDevice.isCollect = !lightDevice.isCollect
                    index = i
                }
            }

            if (index != -1 && index < adapter.data!!.size) {
                adapter.notifyItemChanged(index)
            }
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()
            // Any other reply is handled as a page of devices.
            val page = any as MyhomePageObject<LightDevice>
            pageNum = page.pageNum
            pageSize = page.pageSize
            total = page.total
            pages = page.pages
            // Load-more appends to the current rows; a refresh replaces them.
            if (isLoadMore) {
                adapter.data = adapter.data.orEmpty() + page.list!!
            } else {
                adapter.data = page.list!!
            }

            // Marks rows already picked in the host activity, so selections survive refreshes and
            // new pages.
            if (requireActivity() is SocketDeviceSelectActivity) {
                (requireActivity() as SocketDeviceSelectActivity).selectDevice?.forEach { select ->
                    adapter.data?.forEach {
                        if (select.pointDeviceId == it.pointDeviceId) {
                            it.isArraySelect = true
                        }
                    }
                }
                setSelectSize()
            }

            adapter.notifyDataSetChanged()
            // At the last page, e.g. pageNum 3 and pages 3, load-more is turned off and the select
            // bar is shown only for type "1".
            if (pageNum == pages) {
                mSmartRefresh.setEnableLoadMore(false)
                mConstraintSelect.visibility = if (type == "1") View.VISIBLE else View.GONE
            }
        }
    }

    private fun setSelectSize() {
        // An empty list gives a count of 0, and all() returns true for it, so the box is checked;
        // a null list gives false.
        mTvSelectSize.text = (adapter.data?.count { it.isArraySelect } ?: 0).toString()
        mCheckBox.isChecked = adapter.data?.all { it.isArraySelect } ?: false
    }

}
