/*
 * Lets the user pick doors, lights or video points, or a single scene, from a server list, and
 * returns the picks to the calling activity. launch starts it for a result with a type and any
 * earlier picks. initView stores both and seeds selectData, and autoRefresh starts the first load
 * through onRefresh, which calls accessWeb(1) and then the presenter. The presenter answers
 * through onSuccess, showEmpty, showNetWorkError or onError, and each of them ends the refresh and
 * load-more spinners. selectData is shared by the item click handler, onSuccess (which re-marks
 * rows) and the confirm button (which returns it).
 */
package com.quanebex.entrancelib.mvp.activity.entrance

import com.quanebex.baselib.network.domain.MyhomePageObject
import org.jetbrains.anko.toast
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Scene
import com.quanebex.entrancelib.data.domain.SelectDTO
import com.quanebex.entrancelib.mvp.adapter.DoorSelectAdapter
import com.quanebex.entrancelib.mvp.presenter.DoorSelectPresenter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class DoorSelectActivity : BaseMVPActivity<DoorSelectPresenter>(), BaseStatusView {

    /**
     * Paging state copied from the last page that onSuccess received; onLoadMore compares pageNum
     * with pages to decide whether another page exists.
     */
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    /**
     * Chooses the request and the list shape: "0" to "2" are paged device lists, "3" is the scene
     * list; initView replaces the default with the caller's value.
     */
    private var type = "0"
    /**
     * Selection passed in by the caller; null means nothing was picked before.
     */
    private var selects:ArrayList<SelectDTO>?=null
    val adapter = DoorSelectAdapter()
    private val hashMap = HashMap<String, Any>()
    /**
     * Set true by onLoadMore and false by refresh and search, so onSuccess knows whether to append
     * the page or replace the list.
     */
    private var isLoadMore = false
    /**
     * Running selection, kept apart from the adapter rows so picks survive page loads and searches
     * that replace those rows.
     */
    private var selectData=ArrayList<SelectDTO>()
    companion object {
        // Starts the screen for a result with request code 1621; the caller reads the picks back
        // with result code 6971.
        fun launch(context: Activity, type: String, data: ArrayList<SelectDTO>?) {
            context.startActivityForResult(Intent(context, DoorSelectActivity::class.java)
                .putExtra("type",type)
                .putParcelableArrayListExtra("data",data),1621
            )

        }
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.mTitleBar).addLeftBackImageButton()
            .setOnClickListener {
                finish()
            }
        // type must be set before the first load, because accessWeb and onSuccess both branch on
        // it.
        type = intent.getStringExtra("type")
        selects = intent.getParcelableArrayListExtra("data")

        findViewById<RecyclerView>(R.id.mRecyclerDoor).layoutManager =
            LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.mRecyclerDoor).adapter = adapter
        // Copying the earlier picks here lets onSuccess mark them as selected when their rows
        // arrive.
        selects?.let {
            selectData.addAll(it)
        }
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).autoRefresh()
    }

    /**
     * Builds the query in the shared hashMap, which is cleared first so keys from the previous
     * call never carry over. Example: page 2, search "A", type "1" gives currentPage 2,
     * pointPositionName "A", pageSize 20 and systemCode "ILS", sent through getAllLight.
     */
    private fun accessWeb(page: Int) {
        hashMap.clear()
        val requestData = HashMap<String, Any>()
        requestData["page"] = "$page-10"
        hashMap["currentPage"] = page
        hashMap["pointPositionName"] = findViewById<EditText>(R.id.mEtSearch).text.toString()
        hashMap["pageSize"] = 20

        when (type) {
            "0" -> {
                findViewById<EditText>(R.id.mEtSearch).visibility = View.VISIBLE
                findViewById<TitleBar>(R.id.mTitleBar).setTitle("门禁列表")

                hashMap["systemCode"] = "ACS"
                val data = RequestData(
                    hashMap, requestData
                )
                mPresenter.getAllDoor(data)
            }
            "1" -> {
                findViewById<EditText>(R.id.mEtSearch).visibility = View.VISIBLE
                findViewById<TitleBar>(R.id.mTitleBar).setTitle("照明列表")
                hashMap["systemCode"] = "ILS"

                val data = RequestData(
                    hashMap, requestData
                )
                mPresenter.getAllLight(data)
            }
            "2" -> {
                findViewById<EditText>(R.id.mEtSearch).visibility = View.VISIBLE
                findViewById<TitleBar>(R.id.mTitleBar).setTitle("视频列表")
                hashMap["systemCode"] = "VSCS"

                val data = RequestData(
                    hashMap, requestData
                )
                mPresenter.getAllVideo(data)
            }
            "3" -> {
                // Scenes are requested with an empty map, with no paging or search keys, and
                // load-more is turned off, so only a refresh reloads them.
                findViewById<TitleBar>(R.id.mTitleBar).setTitle("场景列表")
                findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).setEnableLoadMore(false)
                hashMap.clear()
                val data = RequestData(
                    hashMap, requestData
                )
                mPresenter.getAllScene(data)
            }
        }

    }

    override fun initLayout(): Int {
        return R.layout.entrance_activity_door_select
    }

    override fun initPresenterAndView() {
        mPresenter = DoorSelectPresenter()
        mPresenter.attachView(this)
    }

    override fun initListener() {
        findViewById<EditText>(R.id.mEtSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Each change of the search text restarts from page 1 and replaces the list, while
            // selectData is kept.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isLoadMore = false
                accessWeb(1)
            }

        })
        // An empty selection is refused with a toast; otherwise selectData is returned to the
        // caller and the screen closes.
        findViewById<Button>(R.id.mBtn).setOnClickListener {
            if (selectData.size==0){
                toast("请至少选择一个")
                return@setOnClickListener
            }
            val intent = Intent()
                .putParcelableArrayListExtra("data", selectData as ArrayList<SelectDTO>)
            setResult(6971,intent)
            finish()
        }
        // For scenes the choice is single: selectData is reset to hold at most the clicked scene,
        // and every row is marked by id so only that one stays checked. For the other types the
        // choice is multiple: checking adds the item, and unchecking clears its flag and removes
        // it from selectData.
        adapter.itemClickLisenter = { position, selectDto, select ->
            if (type=="3"){
                selectData.clear()
                if (select){
                    selectData.add(selectDto)
                }

                adapter.data?.let {
                    for (data in it) {
                        if (data.id == selectDto.id) {
                            data.isSelected = select
                        } else {
                            data.isSelected = false
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }else{
                if (select){
                    selectData.add(selectDto)
                }else{
                    selectDto.isSelected=false
                   selectData.remove(selectDto)

                }
            }
        }
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    // pageNum and pages come from the last page that onSuccess received.
                    if (pageNum < pages) {
                        isLoadMore = true
                        accessWeb(pageNum + 1)
                    } else {
                        toast("没有更多了")
                        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
                    }
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    isLoadMore = false
                    accessWeb(1)
                }
            })
    }

    /**
     * Both spinners are stopped, because this may answer either a refresh or a load-more.
     */
    override fun showEmpty() {
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showEmpty()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun showNetWorkError() {
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showNetWorkError()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    /**
     * Errors fall back to the empty view after the base handling.
     */
    override fun onError(text: String) {
        super.onError(text)
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showEmpty()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
        // An empty list result shows the empty view and returns before the adapter is touched.
        if (any is MutableList<*>) {
            if (any.isEmpty()) {
                findViewById<StatusFrameLayout>(R.id.mStatusFrame).showEmpty()
                return
            }
        }
        findViewById<StatusFrameLayout>(R.id.mStatusFrame).showContent()
        // Doors, lights and video points ("0" to "2") arrive as pages of devices; scenes ("3") as a
        // plain list.
        when (type) {
            "0", "1", "2" -> {
                // The page fields are stored for onLoadMore. Each device becomes a SelectDTO with
                // pointDeviceId as id, pointPositionName as name and no devices.
                any as MyhomePageObject<*>
                pageNum = any.pageNum
                pageSize = any.pageSize
                total = any.total
                pages = any.pages
                val data = any.list as List<LightDevice>
                val dataList = ArrayList<SelectDTO>()
                for (device in data) {
                    dataList.add(
                        SelectDTO(device.pointDeviceId, device.pointPositionName, null,device.isSelect, type)
                    )
                }
                // A load-more appends to the current rows; a refresh or search replaces them.
                if (isLoadMore) {
                    adapter.data!!.addAll(dataList)
                } else {

                    adapter.data=dataList

                }
                // Rows whose id matches a pick are re-marked, so picks from earlier pages or
                // searches stay checked. This only sets flags to true and never clears them.
                if (selectData.isNotEmpty()){
                    adapter.data!!.forEach { selectDto->
                        selectData.forEach {
                            if (selectDto.id==it.id){
                                selectDto.isSelected=true
                            }
                        }

                    }

                }
                adapter.notifyDataSetChanged()
            }
            "3" -> {
                // Scenes replace the whole list in one go, because they are not paged.
                any as MutableList<Scene>
                val dataScene = ArrayList<SelectDTO>()
                for (device in any) {
                    dataScene.add(
                        SelectDTO(device.id, device.title, device.devices,device.isSelect, type)
                    )
                }
                adapter.data=dataScene
                if (selectData.isNotEmpty()){
                    adapter.data!!.forEach { selectDto->
                        selectData.forEach {
                            if (selectDto.id==it.id){
                                selectDto.isSelected=true
                            }
                        }

                    }

                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
