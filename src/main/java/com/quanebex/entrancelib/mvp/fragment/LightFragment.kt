/*
 * Shows a paged two-column grid of lighting devices for one node, with pull-to-refresh and
 * load-more. Refresh asks LightFragmentPresenter for page 1 and load-more asks for the next page;
 * the presenter answers through onSuccess, showEmpty, showNetWorkError, controlSuccess or
 * controlFailure. The type argument switches behaviour: "0" lets rows be collected, and "1"
 * enables multi-select, whose choices are mirrored to and restored from a hosting
 * LightDeviceSelectActivity. The fields pageNum, pages, isLoadMore and currentDevice carry state
 * from a request to its callback, and isLoadMore decides whether a returned page is appended or
 * replaces the list.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.data.domain.Node
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.light.LightDeviceSelectActivity
import com.quanebex.entrancelib.mvp.adapter.LightMineAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.quanebex.entrancelib.mvp.widget.CustomItemAnimator
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 一级,二级管控-照明
 */
class LightFragment() : BaseMvpFragment<LightFragmentPresenter>(),
    LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(node: Node?, type: String) : this() {
        // Node may be null, but the type getter below uses !!, so a fragment whose arguments lack
        // "type" throws on the first read of type.
        arguments = Bundle().apply { putParcelable("node", node); putString("type", type) }
    }
    /**
     * Both getters read the arguments on every access, and requireArguments throws if the
     * no-argument constructor was used without setting arguments.
     */
    private val node get() = requireArguments().getParcelable<Node>("node")
    val type get() = requireArguments().getString("type")!!


    private val adapter = LightMineAdapter()
    /**
     * Copied from the last page response; onLoadMore compares pageNum with pages to decide whether
     * another page exists.
     */
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    /**
     * Request body for the collect call, cleared and refilled on each tap.
     */
    private val data = HashMap<String, Any>()
    /**
     * Query map for the page request, cleared at the start of every accessWeb call so that no
     * filter from an earlier call remains.
     */
    private val hashMap = HashMap<String, Any>()
    private var isLoadMore = false
    /**
     * Remembered at collect time so that onSuccess can find which row's isCollect to flip.
     */
    private var currentDevice: LightDevice? = null//当前设备


    /**
     * Filled from the node id in initView; it and queryScope are sent only when not blank.
     */
    private var areaId: String? = null
    private var queryScope: String? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_controller_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    private fun initView() {

        adapter.hint = "当前还没有照明哦~"
        areaId=node?.id
        adapter.type=type
        val layoutManager = GridLayoutManager(context, 2)
        val mRecyclerLight = requireView().findViewById<RecyclerView>(R.id.mRecyclerLight)
        mRecyclerLight.itemAnimator=CustomItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerLight).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.mRecyclerLight).layoutManager = layoutManager
        (requireView().findViewById<RecyclerView>(R.id.mRecyclerLight).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With no data, every position spans both columns; otherwise each device fills one
                // of the 2 columns.
                return if (adapter.data.isNullOrEmpty()) 2
                else 1
            }
        }

        // autoRefresh runs the onRefresh listener set in initListener, which loads page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
        // The observer is bound to this fragment's lifecycle; it reloads when the cleared id
        // matches this node or its parent, e.g. a node with id "A" and pid "B" reloads for "A" or
        // "B".
        LiveEventBus.get("BUS_LIGHT_CLEAR_FILTER", String::class.java)
            .observe(this, Observer {
                LogUtils.e(it)
                if (node?.id == it ||
                    (node?.pid==it)
                ) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
                }
            })

    }
    override fun onResume() {
        super.onResume()
        // Reloads only when the list is empty, for example after showEmpty has set the data to
        // null.
        if (adapter.data.isNullOrEmpty()) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
        }
    }
    private fun initListener() {

        //刷新的监听
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    isLoadMore = true
                    // Example: pageNum 2 of pages 5 requests page 3; pageNum 5 of 5 shows the
                    // toast and switches load-more off.
                    if (pageNum < pages) {
                        accessWeb(pageNum + 1)
                    } else {
                        toast("没有更多了")
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                            .finishLoadMore()
                        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                            .setEnableLoadMore(false)
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {

                    // Load-more may have been switched off by onLoadMore or by onSuccess on the
                    // last page, so a refresh turns it back on.
                    requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                        .setEnableLoadMore(true)
                    accessWeb(1)
                    isLoadMore = false
                }
            })
        //收藏
        adapter.onCollectListener = {
            //灯光才调用收藏设备接口

            if (type == "0") {

                data.clear()
                currentDevice = it
                data["systemCode"] = "ILS"
                // Status toggles: a device that is already collected sends 0 and an uncollected
                // one sends 1; the !! on pointDeviceId throws when a row has no id.
                data["status"] = if (it.isCollect) 0 else 1
                data["pointDeviceId"] = it.pointDeviceId!!
                mPresenter.collect(data)
            }
        }
        //多选
        adapter.onSelectListener = { data, b, i ->
            if (type=="1"){
                ///勾上或者取消勾某一个item,修改设备的isArraySelect
                adapter.data?.forEach {
                    // Every item with the same pointDeviceId gets the new flag, but only position
                    // i is redrawn.
                    if (data.pointDeviceId == it.pointDeviceId) {
                        it.isArraySelect = b
                    }
                }
                adapter.notifyItemChanged(i)//只刷新当前这条就好了
                //把选择情况同步给activity
                if (this@LightFragment.requireActivity() is LightDeviceSelectActivity && node!=null ){
                    (this@LightFragment.requireActivity() as LightDeviceSelectActivity).setSelectData(data,b)
                }
                setSelectSize()
            }
        }
        //独立控制
        adapter.onCheckedChangeListener = { map, status, isChecked ->
            mPresenter.commonLightISRT(map, status, isChecked)
        }
        //全选
        requireView().findViewById<CheckBox>(R.id.mCheckBox).setOnCheckedChangeListener { buttonView, isChecked ->
            //手动勾上checkbox才起效
            if (!requireView().findViewById<CheckBox>(R.id.mCheckBox).isPressed) return@setOnCheckedChangeListener
            // The isPressed guard above means this runs only for a user tap; setSelectSize also
            // sets isChecked in code, which would otherwise select or clear every item.
            adapter.data?.forEach {
                //选择当前项
                it.isArraySelect = isChecked
                //把选择情况同步给activity
                if (this@LightFragment.requireActivity() is LightDeviceSelectActivity && node!=null ){
                    (this@LightFragment.requireActivity() as LightDeviceSelectActivity).setSelectData(it,isChecked)
                }
            }
            adapter.notifyDataSetChanged()
            setSelectSize()
        }
    }


     fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val hashMap1 = HashMap<String, Any>()
        // The page string joins the page number and a fixed size of 10, e.g. page 3 gives "3-10";
        // the size matches pageSize below.
        hashMap1["page"] = pageNum.toString()+"-"+10
        hashMap["systemCode"] = "ILS"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        if (!areaId.isNullOrBlank()) {
            hashMap["areaId"] = areaId!!
        }
        if (!queryScope.isNullOrBlank()) {
            hashMap["queryScope"] = queryScope!!
        }

        // This local data shadows the collect-request field of the same name.
        val data = RequestData(hashMap, hashMap1)
        mPresenter.getAllLight(data)

    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }


    /** 单个灯光的控制 */
    override fun controlSuccess(index: Int, isChecked: Boolean) {
        // The adapter data is non-null here because of the !!; the row is marked changed and given
        // the requested on/off state.
        LogUtils.e(isChecked, adapter.data!![index].isSelect, index)
        adapter.data?.let {
            it[index].isChange = true
            it[index].isSelect = isChecked
        }
        adapter.notifyItemChanged(index)
        toast("下发成功")
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
        LogUtils.e(position, isChecked)
        adapter.data?.let {
            it[position].isChange = true
            it[position].isSelect = isChecked
        }
        // The line above first sets isSelect to isChecked, and this line overwrites it, so the
        // switch ends in the opposite of the requested state, e.g. a failed switch-on leaves
        // isSelect false.
        adapter.data!![position].isSelect = !isChecked
        adapter.notifyItemChanged(position)
    }

    override fun showEmpty() {
        adapter.data = null
        adapter.notifyDataSetChanged()
        // Resetting both to 0 makes a later onLoadMore see 0 < 0 as false and stop; onResume will
        // also reload because the data is null.
        pageNum = 0
        pages = 0
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun showNetWorkError() {
        requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showNetWorkError()
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    /** 返回灯光 */
    override fun onSuccess(any: Any) {
        // A String result is treated as the collect reply; every row matching currentDevice has
        // isCollect flipped, and index keeps the last match.
        if (any is String) {//收藏
            var index = -1
            adapter.data?.let {
                for (i in 0..it.size - 1) {
                    if (it[i].pointDeviceId == currentDevice?.pointDeviceId) {
                        it[i].isCollect = !it[i].isCollect
                        index = i
                    }
                }
            }
            if (index != -1 && index < adapter.data!!.size) adapter.notifyItemChanged(index)
        } else {
            requireView().findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
            // The cast is unchecked, and list!! throws if the page has no list.
            val myhomePageObject = any as MyhomePageObject<LightDevice>
            pageNum = myhomePageObject.pageNum
            pageSize = myhomePageObject.pageSize
            total = myhomePageObject.total
            pages = myhomePageObject.pages
            //加载更多
            if (isLoadMore) {
                // Load-more appends the new page to the current rows; a refresh replaces them.
                adapter.data = adapter.data?.plus(myhomePageObject.list!!)
            } else {
                adapter.data = myhomePageObject.list!!
            }

            //从Activity恢复已选设备
            if (this@LightFragment.requireActivity() is LightDeviceSelectActivity){
                //每次重新获取列表数据,已选数据从Activity中拿到
                (this@LightFragment.requireActivity() as LightDeviceSelectActivity).selectDevice?.forEach {
                    adapter.data?.forEach { itData ->
                        if (it.pointDeviceId == itData.pointDeviceId) {
                            itData.isArraySelect=true
                        }
                    }
                }

                setSelectSize()
            }

            adapter.notifyDataSetChanged()
            //没有更多数据
            if (pageNum == pages) {

                requireView().findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
                    .setEnableLoadMore(false)
                //多选
                if (type== "1"){
                    requireView().findViewById<ConstraintLayout>(R.id.mConstraintSelect).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<ConstraintLayout>(R.id.mConstraintSelect).visibility=View.GONE

                }
            }


        }
    }
    //更新多选的数量
    private fun setSelectSize() {
        // Null data shows "0" and leaves the box unchecked, because null is not equal to 0; an
        // empty list also shows "0" but checks the box, since it has no unselected items.
        requireView().findViewById<TextView>(R.id.mTvSelectSize).setText((adapter.data?.filter { it.isArraySelect }?.size?:0).toString())
        requireView().findViewById<CheckBox>(R.id.mCheckBox).isChecked= adapter.data?.filter { it.isArraySelect.not() }?.size==0

    }


}
