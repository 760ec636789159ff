/*
 * Lists devices page by page so the caller can pick some, and returns the selection. launch starts
 * this screen for a result with a type and the current selection, which initView copies into
 * selectData before triggering a refresh. The refresh and load-more listener calls accessWeb,
 * which builds a paged request and calls the presenter method matching the type. The presenter
 * answers through onSuccess, showEmpty or showNetWorkError, and each of them stops both loading
 * animations. On success for type "1", the page is converted to SelectDTO rows and selected ids
 * are marked; tapping a row returns selectData with result code 6971.
 */
package com.quanebex.entrancelib.mvp.activity.author

import com.quanebex.baselib.network.domain.MyhomePageObject
import org.jetbrains.anko.toast
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.adapter.DeviceSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.DoorSelectPresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_activity_device_select.*

class DeviceSelectActivity : BaseMVPActivity<DoorSelectPresenter>(), BaseStatusView {
    // The selection passed in by the caller, or null when launch got no list.
    private var selects: ArrayList<SelectDTO>? = null
    // The working selection, seeded from selects. Entries are matched by id, not by object
    // identity.
    private var selectData = ArrayList<SelectDTO>()
    // Picks the title, systemCode and presenter call in accessWeb; it is replaced by the intent's
    // value in initView.
    private var type = "0"
    // Paging state copied from the latest type "1" response; onLoadMore compares pageNum with
    // pages to decide whether another page exists.
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    private val adapter = DeviceSelectAdapter()
    // Reused for every request and cleared at the start of accessWeb.
    private val hashMap = HashMap<String, Any>()
    // Set before each request so onSuccess knows whether to append rows or replace them.
    private var isLoadMore = false

    companion object {
        /**
         * The caller has to match request code 1621 to read the returned list; data may be null
         * when nothing is preselected.
         */
        fun launch(context: Activity, type: String, data: ArrayList<SelectDTO>?) {
            val intent = Intent(context, DeviceSelectActivity::class.java)
                .putExtra("type", type)
                .putParcelableArrayListExtra("data", data)
            context.startActivityForResult(intent, 1621)
        }
    }

    override fun initLayout(): Int = R.layout.entrance_activity_device_select

    override fun initPresenterAndView() {
        mPresenter = DoorSelectPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        // Leaving through the back button sets no result, so the caller gets RESULT_CANCELED.
        mTitleBar.addLeftBackImageButton().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // launch always puts a type, so this read is expected to find one.
        type = intent.getStringExtra("type")
        selects = intent.getParcelableArrayListExtra("data")
        mRecyclerDoor.layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        mRecyclerDoor.adapter = adapter
        selects?.let {
            selectData.addAll(it)
        }

        // autoRefresh leads to onRefresh, which loads page 1 with isLoadMore false.
        mSmartRefresh.autoRefresh()
    }

    override fun initListener() {
        // Any tap ends the screen and returns selectData, with the tapped item added or removed
        // according to its selection state.
        adapter.itemClickLisenter = { position, selectDto, isSelected ->
            if (isSelected) {
                // Adding is skipped when an entry with the same id is already selected, so the
                // list holds no duplicates.
                if (selectData.none { it.id == selectDto.id }) selectData.add(selectDto)
            } else {
                // Deselecting removes every entry with that id.
                selectData.removeAll { it.id == selectDto.id }
            }
            val data = Intent().putParcelableArrayListExtra("data", selectData)
            setResult(6971, data)
            finish()
        }
        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Example: pageNum 2 and pages 3 request page 3; pageNum 3 shows the no-more toast
                // and just stops the load animation.
                if (pageNum < pages) {
                    isLoadMore = true
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartRefresh.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                accessWeb(1)
            }
        })
    }

    // Returns the same adapter instance the list uses, not a copy.
    fun getAdapter(): DeviceSelectAdapter {
        return adapter
    }

    /**
     * 网络请求
     * @param page Int
     */
    private fun accessWeb(page: Int) {
        // Clearing drops keys from the previous request before the new ones are set.
        hashMap.clear()
        val sortMap = HashMap<String, Any>()
        // For page 2 the sort map gets "2-10", while the body sends currentPage 2 and pageSize 20.
        sortMap["page"] = "$page-10"
        hashMap["currentPage"] = page
        hashMap["pageSize"] = 20

        // Each type sets its own title and systemCode before calling its presenter method; any
        // other type sends nothing.
        when (type) {
            "0" -> {
                mTitleBar.setTitle("门禁列表")
                hashMap["systemCode"] = "ACS"
                val requestData = RequestData(hashMap, sortMap)
                mPresenter.getAllDoor(requestData)
            }
            "1" -> {
                mTitleBar.setTitle("照明列表")
                hashMap["systemCode"] = "ILS"
                val requestData = RequestData(hashMap, sortMap)
                mPresenter.getAllLight(requestData)
            }
            "2" -> {
                mTitleBar.setTitle("视频列表")
                hashMap["systemCode"] = "VSCS"
                val requestData = RequestData(hashMap, sortMap)
                mPresenter.getAllVideo(requestData)
            }
        }
    }

    override fun showEmpty() {
        // Both finish calls are made, so the layout leaves its loading state whether a refresh or
        // a load-more was running.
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
        mStatusFrame.showContent()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
        // Only a type "1" response is turned into rows; the other types only show the content
        // frame.
        when (type) {
            "0" -> {
            }
            "1" -> {
                // The paging fields are overwritten from each response, so the next load-more
                // continues from this page.
                val pageObject = any as MyhomePageObject<*>
                pageNum = pageObject.pageNum
                pageSize = pageObject.pageSize
                total = pageObject.total
                pages = pageObject.pages
                val deviceList = ArrayList<SelectDTO>()
                // Every element must be a LightDevice. Each becomes a SelectDTO holding the device
                // id, the position name, null, its isSelect flag and the current type.
                pageObject.list.forEach(object :(Any)->Unit{
                    override fun invoke(p1: Any) {
                        p1 as LightDevice
                        deviceList.add(
                            SelectDTO(
                                p1.pointDeviceId,
                                p1.pointPositionName,
                                null,
                                p1.isSelect,
                                type
                            )
                        )
                    }

                })
                // Appending relies on adapter.data already being set by an earlier refresh; a
                // refresh replaces the list outright.
                if (isLoadMore) {
                    adapter.data!!.addAll(deviceList)
                } else {
                    adapter.data = deviceList
                }
                // Mark items that were already selected before opening this screen
                if (selectData.isNotEmpty()) {
                    // Marks every row, including rows from earlier pages, whose id appears in
                    // selectData; rows are only ever set to selected here, never cleared.
                    adapter.data!!.forEach {dto->
                        selectData.forEach {
                            if (dto.id==it.id){
                                dto.isSelected=true
                            }
                        }
                    }
                }
                // Redraws the whole list after a replace or an append.
                adapter.notifyDataSetChanged()
            }
            "2" -> {
            }
            else -> {
            }
        }
    }

}
