/*
 * Asks the presenter for the video system's area. The presenter reports back through onSuccess,
 * which builds one VideoFragment page per floor node and one tab title per floor. The pages sit in
 * a ViewPager2 that the tab layout follows.
 */
package com.quanebex.entrancelib.mvp.activity.video

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.flyco.tablayout.SlidingViewPager2TabLayout
import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.widget.TitleBar
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.VideoFragment
import com.quanebex.entrancelib.mvp.presenter.VideoRoomPresenter

/**
 * The camera system's screen (/video/main): the video system's area, one VideoFragment page of
 * cameras per floor.
 */
@Route(path = "/video/main")
class VideoRoomActivity : BaseMVPActivity<VideoRoomPresenter>(), BaseStatusView {

    override fun initLayout(): Int = R.layout.entrance_activity_video_room

    override fun initPresenterAndView() {
        // initView calls the presenter, so it must be created and attached here first.
        mPresenter = VideoRoomPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(findViewById<TitleBar>(R.id.mTitleBar), getString(R.string.entrance_video_room))
        // The result arrives asynchronously in onSuccess.
        mPresenter.getSystemArea()
    }

    override fun initListener() {
    }

    override fun onSuccess(any: Any) {
        // Only the last element of the list is used; an empty list or a last element that is not
        // an Area builds no pages.
        val area = (any as List<*>).lastOrNull() as? Area ?: return
        // A null nodes list gives no pages and no tabs.
        val floors = area.nodes.orEmpty()
        // Pages and the tab titles below are mapped from the same floors in the same order, so tab
        // i opens page i.
        val pages = floors.map { VideoFragment(it) as Fragment }.toMutableList()
        val adapter = LightControlPagerAdapter(this)
        adapter.data = pages
        val pager = findViewById<ViewPager2>(R.id.mViewPagerLight)
        pager.adapter = adapter
        // Each title falls back from text to pointPositionName to an empty string.
        findViewById<SlidingViewPager2TabLayout>(R.id.mSlidingTab)
            .setViewPager(pager, ArrayList(floors.map { it.text ?: it.pointPositionName ?: "" }))
    }

    /**
     * Nothing changes on screen for an empty result or a network error.
     */
    override fun showEmpty() {
    }

    override fun showNetWorkError() {
    }
}
