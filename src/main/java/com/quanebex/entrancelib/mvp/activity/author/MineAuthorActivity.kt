/*
 * Sets up a two-page screen: two titles are read from string resources, given to the pager
 * adapter, and used to bind the sliding tab strip to the pager. The presenter is created and
 * attached when the base class asks for it.
 */
package com.quanebex.entrancelib.mvp.activity.author

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.adapter.AuthorViewPagerAdapter
import com.quanebex.entrancelib.mvp.presenter.MineAuthorPresenter
import kotlinx.android.synthetic.main.entrance_activity_mine_author.*

class MineAuthorActivity : BaseMVPActivity<MineAuthorPresenter>(), BaseStatusView{

    private val adapter = AuthorViewPagerAdapter(this)

    override fun initLayout(): Int {
        return R.layout.entrance_activity_mine_author
    }

    override fun initView() {
        val mTitleList =  ArrayList<String>()
        mTitleList.add(getString(R.string.entrance_authoring))
        mTitleList.add(getString(R.string.entrance_authored))

        mViewPagerLight.adapter = adapter
        // The adapter is attached before its data is set, so the notify call below is what makes
        // the pager show both pages.
        adapter.data = mTitleList
        //手动进行刷新
        adapter.notifyDataSetChanged()
        // The same list feeds the adapter and the tab strip, so tab titles and pages stay in the
        // same order.
        mSlidingTab.setViewPager(mViewPagerLight, mTitleList)
    }

    override fun initListener() {
    }

    override fun initPresenterAndView() {
        mPresenter = MineAuthorPresenter()
        mPresenter.attachView(this)
    }

    override fun showEmpty() {
        TODO("Not yet implemented")
    }

    override fun showNetWorkError() {
        TODO("Not yet implemented")
    }

    override fun onSuccess(any: Any) {
        TODO("Not yet implemented")
    }
}
