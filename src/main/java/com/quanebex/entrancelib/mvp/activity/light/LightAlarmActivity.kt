/*
 * Shows a paged, pull-to-refresh list of alarms for one system code, which is passed in through
 * launch. A refresh asks for page 1 and replaces the adapter data. A load-more asks for the next
 * page and appends to it, and isLoadMore tells onSuccess which of the two to do. Every request
 * goes through the presenter's getAlarmList. The view callbacks end the refresh and load
 * animations and store the paging state that the next load-more checks.
 */
package com.quanebex.entrancelib.mvp.activity.light

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Alarm
import com.quanebex.entrancelib.mvp.adapter.AlarmAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import org.jetbrains.anko.toast
import kotlinx.android.synthetic.main.entrance_activity_light_alarm.*

class LightAlarmActivity : BaseMVPActivity<LightFragmentPresenter>(),
    LightView {
    companion object{
        /**
         * Callers should start this screen through launch, because initView reads the "code" extra
         * that launch puts in.
         */
        fun launch(context: Context,code:String){
            context.startActivity(Intent(context, LightAlarmActivity::class.java).putExtra("code",code))
        }
    }
    private lateinit var code:String
    private val adapter by lazy {AlarmAdapter() }
    private var isLoadMore = false
    private var pageNum = 0
    private var pageSize = 0
    private var total = 0
    private var pages = 0
    private val hashMap = HashMap<String, Any>()
    override fun initLayout() = R.layout.entrance_activity_light_alarm
    override fun initView() {
        initTitleBar(mTitleBar, "告警信息")
        // The code must be set before any refresh reaches accessWeb, which copies it into the
        // request filters.
        code= intent.getStringExtra("code")
        mSmartLight.autoRefresh()
        mRecyclerLight.adapter = adapter
        mRecyclerLight.layoutManager = LinearLayoutManager(mContext)
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    override fun initListener() {
        mSmartLight.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // pageNum holds the current page from the last response. For example, page 2 of 3
                // requests page 3. At page 3 of 3, load-more is switched off until the next
                // refresh turns it back on.
                if (pageNum < pages) {
                    //判断当前页面是不是最后一页
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartLight.finishLoadMore()
                    mSmartLight.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //首次刷新数据，下拉刷新
                mSmartLight.setEnableLoadMore(true)
                accessWeb(1)
                isLoadMore = false
            }

        })
    }

    private fun accessWeb(page: Int) {
        // hashMap is a shared field, so it is cleared to drop the previous request's filters. The
        // paging map is created fresh on each call.
        hashMap.clear()
        val map = hashMapOf<String, Any>()
        // Sends the page number followed by "-10", so page 2 is sent as "2-10".
        map["page"] = "$page-10"
        map["sort"] = "-alarmLevel,-alarmTime"
        hashMap["systemCode_fin"] = code
        hashMap["confirmFlag"] = "1"
        val data = RequestData(hashMap, map)
        mPresenter.getAlarmList(data)
    }

    override fun showEmpty() {
        mStatusFrame.showEmpty()
        // Resetting both counters to 0 makes a later load-more fail the 0 < 0 check and end with
        // the no-more message.
        pageNum = 0
        pages = 0
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun showNetWorkError() {
        mStatusFrame.showNetWorkError()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }

    override fun onSuccess(any: Any) {
        mStatusFrame.showContent()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()
        // The response is cast without a check, so the presenter must deliver a MyhomePageObject
        // of Alarm here.
        val list = any as MyhomePageObject<Alarm>
        pageNum = list.current
        pageSize = list.pageSize
        total = list.total
        pages = list.pages
        // records must be non-null, or the !! throws. A load-more adds to the existing list; a
        // refresh replaces it with a mutable copy, so later appends have a list to grow.
        if (isLoadMore) {
            adapter.data?.addAll(list.records!!)
        } else {
            adapter.data = list.records!!.toMutableList()
        }
        adapter.notifyDataSetChanged()
    }
}
