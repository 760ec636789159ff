/*
 * Shows lights in a two-column grid whose items come from a LightViewModel's paged list, while a
 * presenter handles requests built from the selected area. The position argument picks the source:
 * 0 asks for collected lights and any other value asks for all lights. Instances are linked
 * through two LiveEventBus channels. An area selection fills the area fields and starts a refresh.
 * A String result from the presenter posts this instance's position, and every instance with a
 * different position then refreshes.
 */
package com.quanebex.entrancelib.mvp.pagingtest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.recyclerview.widget.GridLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.entrance_fragment_light.*

/*
* 路灯页面列表
*/
class LightMineTestFragment(private val position: Int) : BaseMvpFragment<LightFragmentPresenter>(),
    LightView {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.entrance_fragment_light, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    private var address: String? = null

    private var areaId: String? = null

    private var areaParentId: String? = null

    private var pageNum = 0

    private var pageSize = 0

    private var total = 0

    private var pages = 0

    private fun initView() {
        val manager = GridLayoutManager(context, 2)

        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = manager

        // create() is called on the factory directly, so each view creation builds its own view
        // model. Every paged list it emits goes to submitList, which diffs it against the list
        // already shown.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity!!.application).create(LightViewModel::class.java)
        viewModel.getLiveData().observe(viewLifecycleOwner, Observer<PagedList<LightDevice>> {
            LogUtils.e(it)
            adapter.submitList(it)
        })


        LiveEventBus.get("BUS_LIGHT_MINE", Area::class.java)
            .observe(viewLifecycleOwner, Observer { area ->
                LogUtils.e(area)

                // Cleared first so that nothing from an earlier selection is kept when the new
                // area is null or has no selected nodes.
                address = null
                areaId = null
                areaParentId = null

                area?.let {
                    val list = area.nodes?.filter { it.isSelect }
                    // When no child nodes are selected, the whole area is used, so its id serves
                    // as both the area id and the parent id.
                    if (list.isNullOrEmpty()) {
                        address = null
                        areaId = area.id
                        areaParentId = area.id
                    } else {
                        // joinToString separates entries with ", " and turns null entries into
                        // empty text, so selected nodes with ids "7" and "9" give an areaId of "7,
                        // 9".
                        address = list.map { it.address }.joinToString { it ?: ""}
                        areaId = list.map { it.id }.joinToString { it?: "" }
                        areaParentId = area.id
                        // list cannot be null here because the empty check above failed. A single
                        // selected node with no id falls back to the parent area's id.
                        if (list!!.size == 1 && list[0].id == null) {
                            areaId = area.id
                        }
                    }
                }
                mSmartRefresh.autoRefresh()
            })


        LiveEventBus.get(
            "BUS_LIGHT_MINE_COLLECT",
            Int::class.java
        )
            .observe(viewLifecycleOwner, Observer {
                // Events that carry this instance's own position are skipped, so only instances
                // showing the other list reload; a null event also triggers a refresh.
                if (it != position || it == null) {
                    mSmartRefresh.autoRefresh()
                }
            })
    }

    private var isLoadMore = false

    private lateinit var viewModel: LightViewModel

    private var currentDevice: LightDevice? = null

    private val adapter: LightPagingAdapter = LightPagingAdapter()

    private val data: HashMap<String, Any> = HashMap()

    private val hashMap: HashMap<String, Any> = HashMap()

    private fun accessWeb(pageNum: Int) {

        hashMap.clear()
        val data = HashMap<String,Any>()
        data["page"] = "$pageNum-10"
        hashMap["systemCode"] = "ILS"
        hashMap["currentPage"] = pageNum
        hashMap["pageSize"] = 10
        // The area filter is sent only when an area id is set and is not blank.
        if (!areaId.isNullOrBlank()) hashMap["areaId"] = areaId!!

        val requestData = RequestData(hashMap, data)
        if (position == 0) {
            mPresenter.getCollectLight(requestData)
        } else {
            mPresenter.getAllLight(requestData)
        }
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {
        toast("下发成功")
    }

    override fun controlFailure(position: Int, isChecked: Boolean) {
    }

    override fun showEmpty() {
        mStatusFrame.showEmpty()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        // A String result is treated as the answer to a collect change, not as a page, so it only
        // notifies the other instances through the bus.
        if (any is String) {
            LiveEventBus.get<Int>("BUS_LIGHT_MINE_COLLECT").post(position)
        } else {
            mStatusFrame.showContent()
            mSmartRefresh.finishRefresh()
            mSmartRefresh.finishLoadMore()

            // Only the paging numbers are stored here. The items on screen come from the view
            // model's paged list, not from this result.
            val pageObject: PageObject<LightDevice> = any as PageObject<LightDevice>
            pageNum = pageObject.pageNum
            pageSize = pageObject.pageSize
            total = pageObject.total
            pages = pageObject.pages
        }
    }

    private fun initListener() {

   }
}
