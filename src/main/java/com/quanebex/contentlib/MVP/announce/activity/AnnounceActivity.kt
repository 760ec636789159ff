/*
 * Shows announcements as tabs: one AnnounceFragment per child of the Channel from the "announce"
 * extra, each tab labelled with that child's label in the same order. The presenter is attached,
 * but nothing in this screen sends a request, and onSuccess ignores replies.
 */
package com.quanebex.contentlib.MVP.announce.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment

import com.quanebex.baselib.data.domain.Channel
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.contentlib.MVP.announce.adapter.AnnouncePagerAdapter
import com.quanebex.contentlib.MVP.announce.fragment.AnnounceFragment
import com.quanebex.contentlib.MVP.announce.presenter.AnnouncePresenter
import com.quanebex.contentlib.R

import kotlinx.android.synthetic.main.activity_announce.*

@Route(path = "/content/announce")
class AnnounceActivity : BaseMVPActivity<AnnouncePresenter>(), BaseView {

    // Pages in child order, paired index for index with tabData.
    private val fragments = mutableListOf<Fragment>()
    override fun initLayout(): Int = R.layout.activity_announce

    override fun initPresenterAndView() {
        mPresenter = AnnouncePresenter()
        mPresenter.attachView(this)
    }

    var channel: Channel? = null
    override fun initView() {
        initTitleBar(mTitleBar, "公告")
        intent.extras?.let {
            channel = it.getParcelable("announce")
        }

        // finish() only queues the close, so a null channel or null children list returns here
        // before reaching the `!!` in the loop below.
        channel?.let {
            channel!!.children ?: run { finish(); return }
        } ?: run { finish(); return }
        var tabData = ArrayList<String>()
        // Empty children pass the check above and leave the pager with no pages.
        for ((index: Int, item: Channel) in channel!!.children!!.withIndex()) {
            tabData.add(index, item.label)
            fragments.add(
                AnnounceFragment.newInstance(
                    item
                )
            )
        }
        mViewPagerAnnounce.adapter = AnnouncePagerAdapter(supportFragmentManager, fragments)
        mSlidingTabAnounce.setViewPager(mViewPagerAnnounce, tabData.toTypedArray())


    }

    override fun initListener() {
    }

    // Does nothing, since initView sends no presenter request.
    override fun onSuccess(any: Any) {

    }
}
