/*
 * Shows alarm information as swipeable tabs built from a menu list fetched through
 * MyCollectPresenter. initListener asks the presenter for the menus, and the presenter answers
 * through onShowMenus. That method turns each menu that has a text into a tab title and a
 * WarningFragment keyed by the menu's system code. It then hands the fragments to the
 * LightControlPagerAdapter behind mViewPagerLight and binds mSlidingTab to the same pager.
 * mPresenter must be set by initPresenterAndView before initListener sends the request.
 */
package com.quanebex.entrancelib.mvp.activity

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quanebex.baselib.network.domain.RequestData
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.MyCollectMenus
import com.quanebex.entrancelib.mvp.adapter.LightControlPagerAdapter
import com.quanebex.entrancelib.mvp.fragment.WarningFragment
import com.quanebex.entrancelib.mvp.presenter.MyCollectPresenter
import com.quanebex.entrancelib.mvp.view.MyCollectView
import kotlinx.android.synthetic.main.activity_warning.*

@Route(path = "/warning/mian")
class WarningActivity : BaseMVPActivity<MyCollectPresenter>(), MyCollectView {
    // Holds the list last delivered to onShowMenus and stays null until the first answer.
    private var menusList: ArrayList<MyCollectMenus>? = null
    // Created once with this activity as host and reused whenever onShowMenus rebuilds the pages.
    private val adapter = LightControlPagerAdapter(this)
    override fun showNetWorkError() {
    }

    override fun showEmpty() {

    }

    override fun initView() {
        initTitleBar(mTitleBar, "告警信息")
    }

    override fun initListener() {
        // The menu request carries an empty parameter map and no sort map.
        val requestMap = HashMap<String, Any>()
        val requestData = RequestData(requestMap, null)
        mPresenter.getMenusList(requestData)

    }

    override fun initLayout(): Int = R.layout.activity_warning

    override fun initPresenterAndView() {
        mPresenter = MyCollectPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {

    }

    override fun onShowMenus(any: Any) {
        // Unchecked cast: a payload that is not a list throws ClassCastException here.
        menusList = any as ArrayList<MyCollectMenus>
        val titles = ArrayList<String>()
        // Menus with a null text get no tab.
        menusList?.forEach {
            val tmpText = it.text
            if (tmpText != null) {
                titles.add(tmpText)
            }
        }

        // One fragment per tab title, keyed by the menu's system code at the same index
        val fragments = ArrayList<Fragment>()
        // Fragments are built from title positions, so each one takes the systemCode of the menu
        // with a text at that same position; a null systemCode throws.
        val textMenus = menusList!!.filter { it.text != null }
        // Example: menus [A "x", B null, C "y"] give titles ["x", "y"] and textMenus [A, C], so
        // tab 1 gets C's systemCode.
        titles.forEachIndexed { position, s ->
            fragments.add(position, WarningFragment(textMenus[position].systemCode!!))
        }

        // The adapter is attached before setData, so the pager shows the new fragments once they
        // are set.
        mViewPagerLight.adapter = adapter
        adapter.setData(fragments)

        // Tabs and pages line up because titles and fragments were filled in the same order and
        // have the same size.
        mSlidingTab.setViewPager(mViewPagerLight, titles)

        mViewPagerLight.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
            }
        })
    }

}
