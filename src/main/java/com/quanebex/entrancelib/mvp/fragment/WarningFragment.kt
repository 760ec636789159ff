/*
 * Shows a paged list of alarms for one system code, fetched through a presenter in pages of ten.
 * Each resume starts a pull-to-refresh that asks for page 1, and pulling up asks for the next page
 * until the server's reported page count is reached. Presenter callbacks update the status frame,
 * stop the refresh and load-more animations, and store the paging numbers. They then replace the
 * adapter's list or add to it, depending on the isLoadMore flag that the listener methods set
 * before each request.
 */
package com.quanebex.entrancelib.mvp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.rensatra.baselib.ui.base.BaseMvpFragment
import com.quanebex.baselib.network.domain.MyhomePageObject
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Alarm
import com.quanebex.entrancelib.mvp.adapter.AlarmAdapter
import com.quanebex.entrancelib.mvp.presenter.LightFragmentPresenter
import com.quanebex.entrancelib.mvp.view.LightView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_warning.*

class WarningFragment() : BaseMvpFragment<LightFragmentPresenter>(), LightView {

    // Kept in the arguments, so that the system can recreate the fragment after a rotation.
    constructor(code: String) : this() {
        arguments = Bundle().apply { putString("code", code) }
    }
    // Read from the arguments on every access; requireArguments() and the !! throw if the fragment
    // has no "code" entry.
    private val code get() = requireArguments().getString("code")!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_warning, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        initListener()
    }

    override fun initPresenterAndView() {
        mPresenter = LightFragmentPresenter()
        mPresenter.attachView(this)
    }

    private var pageNum = 0

    private var pageSize = 0

    private var total = 0

    private var pages = 0

    private fun initView() {

        mRecyclerLight.adapter = adapter

        mRecyclerLight.layoutManager = LinearLayoutManager(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Starts the refresh animation and fires onRefresh, so the list reloads from page 1 each
        // time the fragment comes back to the foreground.
        mSmartLight.autoRefresh()
    }

    private fun initListener() {
        mSmartLight.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                // pageNum and pages come from the last successful response. After page 2 of 3 this
                // requests page 3; after page 3 of 3 it stops and turns load-more off until the
                // next refresh turns it back on.
                if (pageNum < pages) {
                    accessWeb(pageNum + 1)
                } else {
                    toast("没有更多了")
                    mSmartLight.finishLoadMore()
                    mSmartLight.setEnableLoadMore(false)
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mSmartLight.setEnableLoadMore(true)
                accessWeb(1)
                // Cleared so that the next onSuccess replaces the list instead of adding to it.
                isLoadMore = false
            }

        })
    }

    private val adapter: AlarmAdapter = AlarmAdapter()

    private val hashMap: HashMap<String, Any> = HashMap()

    private var isLoadMore = false

    private fun accessWeb(pageNum: Int) {

        hashMap.clear()
        val data = HashMap<String,Any>()
        // The page number and a fixed page size of ten, joined by a dash: page 3 becomes "3-10".
        data["page"] = "$pageNum-10"
        data["sort"] = "-alarmLevel,-alarmTime"
        hashMap["systemCode_fin"] = code
        hashMap["confirmFlag"] = "1"

        val requestData = RequestData(hashMap, data)
        mPresenter.getAlarmList(requestData)
    }

    override fun showEmpty() {
        mStatusFrame.showEmpty()
        // Set to zero so that a later load-more sees 0 < 0 and stops instead of asking for more
        // pages.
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

    override fun onSuccess(any: Any) {
        mStatusFrame.showContent()
        mSmartLight.finishRefresh()
        mSmartLight.finishLoadMore()

        // This cast is unchecked, so a result of another type throws here, and a null records list
        // throws at the !! below.
        val pageObject = any as MyhomePageObject<Alarm>
        pageNum = pageObject.current
        pageSize = pageObject.pageSize
        total = pageObject.total
        pages = pageObject.pages

        if (isLoadMore) {
            // On load-more the new page is added to the end; if the adapter has no list yet,
            // nothing is added.
            adapter.data?.addAll(pageObject.records!!)
        } else {
            adapter.data = pageObject.records!!.toMutableList()
        }
        adapter.notifyDataSetChanged()
    }

    override fun controlSuccess(position: Int, isChecked: Boolean) {

    }

    override fun controlFailure(position: Int, isChecked: Boolean) {

    }
}
