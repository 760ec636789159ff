/*
 * Builds a two-tab irrigation screen. Each title in the list gets an IrrigationFragment created
 * with that title's index. The fragments go to the pager adapter, and the sliding tab strip is
 * bound to the same pager with the same titles. initPresenterAndView only creates and attaches the
 * presenter, and the listener and success callbacks do nothing.
 */
package com.quanebex.entrancelib.mvp.activity.irrigation

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.IrrigationFragment
import com.quanebex.entrancelib.mvp.presenter.IrrigationPresenter
import kotlinx.android.synthetic.main.entrance_activity_irrigation_room.*

@Route(path = "/irrigation/main")
class IrrigationRoomActivity : BaseMVPActivity<IrrigationPresenter>(),
    BaseView {
    private val adapter by lazy { LightControlPagerAdapter(this) }
    override fun initLayout() = R.layout.entrance_activity_irrigation_room
    override fun initView() {
        initTitleBar(mTitleBar, "智能灌溉")
        val list = mutableListOf<String>()
        list.add("自动灌溉")
        list.add("手动灌溉")
        mViewPagerLight.adapter = adapter
        // With only two pages, a limit of 1 keeps the page next to the visible one alive, so both
        // fragments stay created.
        mViewPagerLight.offscreenPageLimit = 1
        val fragmentList = ArrayList<Fragment>()
        // Fragment order must match title order, because the tab strip pairs titles with pages by
        // position: index 0 goes with the first title and index 1 with the second.
        list.forEachIndexed { index, item ->
            fragmentList.add(IrrigationFragment(index))
        }
        adapter.setData(fragmentList)
        adapter.notifyDataSetChanged()
        // The tab strip is bound after the adapter has its fragments, so it sees the same page
        // count as the titles list.
        mSlidingTab.setViewPager(mViewPagerLight, list)
    }

    override fun initPresenterAndView() {
        mPresenter = IrrigationPresenter()
        mPresenter.attachView(this)
    }

    override fun initListener() {

    }

    override fun onSuccess(any: Any) {

    }

}
