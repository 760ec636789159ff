/*
 * Shows attendance records in a scrolling list, and starts loading them as soon as its views are
 * set up. The presenter reports back through the BaseStatusView callbacks. Each callback switches
 * the status layout and stops any refresh or load-more animation. onSuccess also replaces the
 * adapter's data. access uses mPresenter, so initPresenterAndView must have created and attached
 * the presenter before initView runs.
 */
package com.quanebex.clpc.MVP.attendance

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Attendance
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AttendanceRoomActivity : BaseMVPActivity<AttendanceRoomPresenter>(), BaseStatusView {

    /**
     * A single adapter is built with the activity as its context and kept for the screen's life.
     * Only its data is swapped on each successful load.
     */
    private val adapter = AttendanceRoomAdapter(this)
    /**
     * The condition map is reused across requests.
     */
    private val hash = HashMap<String, Any>()

    override fun initLayout(): Int {
        return R.layout.activity_attendance_room
    }

    override fun initView() {
        initTitleBar(findViewById<TitleBar>(R.id.mTitleBar), "考勤")
        findViewById<RecyclerView>(R.id.mRecycler).adapter = adapter
        findViewById<RecyclerView>(R.id.mRecycler).layoutManager = LinearLayoutManager(this)
        // The first load is triggered right after the list is wired up.
        access()
    }

    private fun access() {
        // Clearing first means no stale keys are sent, so every request currently goes out with no
        // conditions.
        hash.clear()
        mPresenter.getAttendanceList(hash)
    }

    override fun initPresenterAndView() {
        mPresenter = AttendanceRoomPresenter()
        mPresenter.attachView(this)
    }
    
    override fun initListener() {

    }

    /**
     * Every status callback also finishes refresh and load-more, so the SmartRefreshLayout leaves
     * its loading state whatever the outcome.
     */
    override fun showEmpty() {
        findViewById<StatusFrameLayout>(R.id.mStatus).showEmpty()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun showNetWorkError() {
        findViewById<StatusFrameLayout>(R.id.mStatus).showNetWorkError()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()
    }

    override fun onSuccess(any: Any) {
        findViewById<StatusFrameLayout>(R.id.mStatus).showContent()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartRefresh).finishLoadMore()

        // The presenter passes its parsed Attendance list here. The whole list is replaced and
        // fully redrawn rather than diffed.
        adapter.data = any as MutableList<Attendance>
        adapter.notifyDataSetChanged()

    }
}
