/*
 * Lets the user search a paged list of door, lighting or video points, pick some, and return the
 * picks to the caller. The caller passes a type and earlier picks through launch, and initView
 * copies those picks into selectData and starts a refresh. Refresh and every search edit call
 * accessWeb(1), while load-more asks for pageNum + 1. The presenter replies through onSuccess,
 * showEmpty or showNetWorkError, and each of these ends the refresh and load-more animations.
 * onSuccess builds or extends the adapter rows and ticks the rows whose id is in selectData, and
 * the confirm button sends selectData back.
 */
package com.quanebex.entrancelib.mvp.activity.author

import com.quanebex.baselib.network.domain.MyhomePageObject
import org.jetbrains.anko.toast
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.adapter.PersonSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.DoorSelectPresenter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.entrance_activity_door_select.*

class PersonSelectActivity : BaseMVPActivity<DoorSelectPresenter>(), BaseStatusView {
    // Holds the picks passed in by the caller and is read only in initView to seed selectData.
    private var selects: ArrayList<SelectDTO>? = null
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    // Holds the current picks across pages and searches. Taps fill it and confirm returns it, so
    // it can hold items that are no longer in the visible list.
    private var selectData = arrayListOf<SelectDTO>()
    // Chooses the presenter call, systemCode and title in accessWeb, and how onSuccess parses the
    // result: "0" is doors, "1" is lighting, "2" is video.
    private var type = "0"

    companion object {
        /**
         * Starts the screen with request code 1621. A confirmed choice comes back with result code
         * 6971, with the list under "data".
         */
        fun launch(context: Activity, type: String, data: ArrayList<SelectDTO>?) {
            val intent = Intent(context, PersonSelectActivity::class.java)
                .putExtra("type", type)
                .putParcelableArrayListExtra("data", data)
            context.startActivityForResult(intent, 1621)
        }
    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_door_select
    }

    override fun initPresenterAndView() {
        mPresenter = DoorSelectPresenter()
        mPresenter.attachView(this)
    }

    val adapter = PersonSelectAdapter()

    override fun initListener() {
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke restarts at page 1 and replaces the rows, because accessWeb reads
                // the current search text.
                isLoadMore = false
                accessWeb(1)
            }

        })

        mBtn.setOnClickListener {
            // With nothing picked, a toast asks the user to choose at least one and the screen
            // stays open.
            if (selectData.size == 0) {
                toast("请至少选择一个")
                return@setOnClickListener
            }

            val intent = Intent().putParcelableArrayListExtra("data", selectData)
            setResult(6971, intent)
            finish()
        }

        // Copies each tap into selectData, which onSuccess uses to tick rows again after a reload.
        adapter.itemClickLisenter = { pos, dto, selected ->
            if (selected) {
                selectData.add(dto)
            } else {
                dto.isSelected = false
                selectData.remove(dto)
            }
        }

        mSmartRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // pageNum and pages come from the last lighting response. For example, at pageNum
                // 2 of 3 pages this requests page 3, while at pageNum 3 it shows a no-more toast.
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

    override fun initView() {
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        type = intent.getStringExtra("type")
        selects = intent.getParcelableArrayListExtra<SelectDTO>("data")
        mRecyclerDoor.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerDoor.adapter = adapter
        if (selects != null) {
            // Seeds the picks so that earlier choices show as ticked once rows arrive.
            selectData.addAll(selects!!)
        }
        mSmartRefresh.autoRefresh()
    }

    private val hashMap = hashMapOf<String, Any>()
    private var isLoadMore = false
    // Sends a request built from the search text and page to the presenter method for the type.
    // hashMap is a shared field cleared on each call. The second map carries the page as
    // "<page>-10", so page 3 gives "3-10". A type other than 0, 1 or 2 sends nothing.
    private fun accessWeb(pageNum: Int) {
        hashMap.clear()
        val map = hashMapOf<String, Any>()
        map["page"] = "$pageNum-10"
        hashMap["currentPage"] = pageNum
        hashMap["pointPositionName"] = mEtSearch.text.toString()
        hashMap["pageSize"] =20
        when (type) {
            "0" -> {
                mTitleBar.setTitle("门禁列表")
                hashMap["systemCode"] = "ACS"
                val data = RequestData(hashMap, map)
                mPresenter.getAllDoor(data)
            }
            "1" -> {
                mTitleBar.setTitle("照明列表")
                hashMap["systemCode"] = "ILS"
                val data = RequestData(hashMap, map)
                mPresenter.getAllLight(data)
            }
            "2" -> {
                mTitleBar.setTitle("视频列表")
                hashMap["systemCode"] = "VSCS"
                val data = RequestData(hashMap, map)
                mPresenter.getAllVideo(data)
            }
        }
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
        // Both finish calls are made because this callback can't tell whether a refresh or a
        // load-more started the request.
        mStatusFrame.showContent()
        mSmartRefresh.finishRefresh()
        mSmartRefresh.finishLoadMore()
        // Only type "1" turns the response into rows; for "0" and "2" the rows stay as they were.
        when (type) {
            "0" -> {
            }
            "1" -> {
                val pageObject = any as MyhomePageObject<*>
                pageNum = pageObject.pageNum
                pageSize = pageObject.pageSize
                total = pageObject.total
                pages = pageObject.pages
                val list = arrayListOf<SelectDTO>()
                for (device in pageObject.list as List<LightDevice>) {
                    list.add(SelectDTO(device.pointDeviceId, device.pointPositionName,null,
                            isSelected = device.isSelect,type = type))
                }

                // Load-more appends to the current rows, and any other request replaces them.
                if (isLoadMore) {
                    adapter.data!!.addAll(list)
                } else {
                    adapter.data = list
                }
                // Ticks every row whose id equals a picked id, so a pick made on another page or
                // before a search still shows as selected. This loop compares every row with every
                // pick.
                if (!selectData.isNullOrEmpty()) {
                    adapter.data!!.forEach { dto ->
                        selectData.forEach { item ->
                            if (dto.id.equals(item.id)) {
                                dto.isSelected = true
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
            "2" -> {
            }
        }

    }
}
