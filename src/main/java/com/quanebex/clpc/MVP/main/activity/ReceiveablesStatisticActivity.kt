/*
 * Shows collection statistics as three swipeable tabs, each holding a
 * ReceiveablesStatisticFragment built with its tab index. initView builds the fragment list and
 * the tab strip from the same title list, so tab order and page order always match. The presenter
 * is created and attached to this activity, but the day, week, month and onSuccess callbacks are
 * empty, so nothing delivered through them changes the screen.
 */
package com.quanebex.clpc.MVP.main.activity

import androidx.fragment.app.Fragment
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.clpc.MVP.main.adapter.PagerAdapter
import com.quanebex.clpc.MVP.main.fragment.ReceiveablesStatisticFragment
import com.quanebex.clpc.MVP.main.presenter.ReceiveablesStatisticPresenter
import com.quanebex.clpc.MVP.main.view.ReceiveableStatisticView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MyMerchant
import kotlinx.android.synthetic.main.activity_receiveables_statistic.*

class ReceiveablesStatisticActivity : BaseMVPActivity<ReceiveablesStatisticPresenter>(), ReceiveableStatisticView {
    override fun month(data: MyMerchant) {

    }

    override fun week(obj: MyMerchant) {

    }

    override fun day(data: MyMerchant) {

    }

    override fun onSuccess(any: Any) {

    }

    override fun initLayout(): Int {
        return R.layout.activity_receiveables_statistic
    }

    override fun initView() {
        initTitleBar(mTitleBar,"收款统计")

        val mTitles = arrayListOf<String>("日报","周报","月报")
        //viewpager设置fragment
        val fragments  = ArrayList<Fragment>()
        for (title in mTitles) {
           // indexOf returns the first match; the three titles are distinct, so the fragments get
           // 0, 1 and 2.
           fragments.add(ReceiveablesStatisticFragment.newInstance(mTitles.indexOf(title)))
        }

        mViewPagerReceiveables.adapter = PagerAdapter(supportFragmentManager, fragments)
        mSlidingTabReceiveables.setViewPager(mViewPagerReceiveables, mTitles.toTypedArray())
    }

    override fun initListener() {
    }

    override fun initPresenterAndView() {
        mPresenter = ReceiveablesStatisticPresenter()
        mPresenter.attachView(this)
    }
}
