/*
 * Hosts the app's four-tab main screen on a fragment TabHost and keeps the tab bar's icons, labels
 * and unread badge in sync. initView first restores a saved base URL, then builds one tab per
 * entry of fragments. Each tab's indicator comes from initIconView, which gives its text, icon and
 * badge views numeric ids derived from the tab index. changeTab, setPressState, changeState,
 * showNews and minusOne use those ids to find the views again. The scan tab never stays selected:
 * it returns to lastTab and opens the scanner. onResume re-syncs the icons and asks MainPresenter
 * for the unread count, which arrives in onSuccess.
 */
package com.quanebex.clpc.MVP.main.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.rensatra.baselib.helper.StatusBarHelper
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.main.fragment.HomeFragment
import com.quanebex.clpc.MVP.main.fragment.MeFragment
import com.quanebex.clpc.MVP.main.fragment.NewsFragment
import com.quanebex.clpc.MVP.main.fragment.OtherFragment
import com.quanebex.clpc.MVP.main.presenter.MainPresenter
import com.quanebex.clpc.MVP.main.view.MainView
import com.quanebex.clpc.R
import com.quanebex.zxing.capture.CaptureActivity
import kotlinx.android.synthetic.main.activity_main.*

@Route(path = "/app/main")
class MainActivity : BaseMVPActivity<MainPresenter>(), MainView {

    // Last tab other than scan that was shown; selecting the scan tab jumps back to it.
    private var lastTab = 0
    // Time of the previous back press in milliseconds; zero means there has been none yet.
    private var exitTime: Long = 0
    // 存放tab的内容
    private val tabContent = intArrayOf(R.string.main_home, R.string.main_scan, R.string.main_news, R.string.main_me)

    // 存放tab的图标
    private val tabIcon = intArrayOf(R.mipmap.icon_home, R.mipmap.icon_scan, R.mipmap.icon_news, R.mipmap.icon_me)

    // Index i here pairs with tabContent[i] and tabIcon[i], and the index constants in changeTab
    // and showNews assume this order.
    private val fragments = arrayOf(
            HomeFragment::class.java, //首页
            OtherFragment::class.java, //扫描
            NewsFragment::class.java, //消息
            MeFragment::class.java //个人中心
    )
    override fun initListener() {
    }

    override fun initPresenterAndView() {
        mPresenter = MainPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        StatusBarHelper.fullScreen(this)
        // A non-empty saved value replaces BaseUrls.base_url before retoreRetrofit is called; an
        // empty or missing value keeps the current URL.
        val baseUrl = SPStaticUtils.getString("baseUrl")
        if (!TextUtils.isEmpty(baseUrl)) {
            BaseUrls.base_url = baseUrl
            RetrofitFactory.getInstance().retoreRetrofit()
        }

        //实例化tabhost
        mTabHost.setup(mContext, supportFragmentManager, R.id.mContent)

        //得到fragment的个数
        val count = fragments.size

        for (i in 0 until count) {
            // Each tab is tagged mainFragment-i and gets an indicator view whose child ids encode
            // i.
            val tabSpec = mTabHost.newTabSpec("mainFragment-$i").setIndicator(initIconView(i))
            mTabHost.addTab(tabSpec, fragments[i], null)
        }

        //去掉分割线
        mTabHost.tabWidget.setDividerDrawable(null)
        // Highlights home at start; the change listener is not attached yet, so nothing else sets
        // this icon.
        setPressState(0, R.mipmap.icon_home_selected)
        mTabHost.setOnTabChangedListener {
            changeTab()
        }

        initRecycleview()
    }

    /**
     * 初始化图标和内容。
     */
    private fun initIconView(index: Int): View {
        val view = LayoutInflater.from(mContext).inflate(R.layout.tabhost_icon, null, false)
        val textView = view.findViewById<TextView>(R.id.tab_icon_text)
        // Ids are replaced with index-based values so other methods can look the views up per tab:
        // for tab 2 the text becomes 0x0012, the icon 0x1002 and the badge 0x0102.
        textView.id = index + 0x0010
        val imageView = view.findViewById<ImageView>(R.id.tab_icon)
        imageView.id = index + 0x1000
        val viewById = view.findViewById<TextView>(R.id.view_red_point)
        viewById.id = index + 0x0100
        //tab内图标
        imageView.setImageResource(tabIcon[index])
        //tab内文字
        textView.setText(tabContent[index])
        return view
    }

    private fun changeTab() {
        val curr = mTabHost.currentTab
        when (curr) {
            0 // 首页
            -> {
                lastTab = curr
                setPressState(0, R.mipmap.icon_home_selected)
                updateNormal(curr)
            }
            1 -> {
                // 扫描页不停留，回到上一个tab后打开扫码
                mTabHost.currentTab = lastTab
                startActivity(Intent(this, CaptureActivity::class.java));
            }
            2 //消息
            -> {
                lastTab = curr
                setPressState(2, R.mipmap.icon_news_selected)
                updateNormal(curr)
            }
            3 //个人中心
            -> {
                lastTab = curr
                setPressState(3, R.mipmap.icon_me_selected)
                updateNormal(curr)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the icon state for the current tab, for example after returning from the
        // scanner, then requests the unread count.
        changeTab()
        mPresenter.newsCount()
    }

    override fun onSuccess(any: Any) {
        // The presenter result is expected to be the unread count as a numeric string.
        showNews(true, any as String)
    }

    fun showNews(isShow: Boolean, count: String) {
        val contentView = mTabHost.tabWidget.getChildAt(2)
        //这里需要根据返回的未读消息数显示
        val btnNews = contentView.findViewById<TextView>(0x0102)
        // A count of 0, or isShow false, hides the badge; a count of "5" shows 5.
        if (isShow && Integer.parseInt(count) > 0) {
            btnNews.visibility = View.VISIBLE
            btnNews.text = count
        } else {
            btnNews.visibility = View.GONE
        }
    }

    fun minusOne() {
        val contentView = mTabHost.tabWidget.getChildAt(2)
        //这里需要根据返回的未读消息数显示
        val btnNews = contentView.findViewById<TextView>(0x0102)
        // Decrements the number shown on the badge; at 1 it drops to 0 and the badge is hidden.
        val num = Integer.parseInt(btnNews.text.toString()) - 1
        if (num > 0) {
            btnNews.text = num.toString()
            btnNews.visibility = View.VISIBLE
        } else {
            btnNews.visibility = View.GONE
        }
    }

    private fun changeState(index: Int, resId: Int) {
        val contentView = mTabHost.tabWidget.getChildAt(index)
        val imageView = contentView.findViewById<ImageView>(0x1000 + index)
        imageView.setImageResource(resId)
    }

    private fun setPressState(index: Int, resId: Int) {
        val contentView = mTabHost.tabWidget.getChildAt(index)
        // 0x1000 + index matches the icon id set in initIconView.
        val imageView = contentView.findViewById<ImageView>(0x1000 + index)
        imageView.setImageResource(resId)
    }

    private fun updateNormal(curr: Int) {
        // Resets the three tabs other than curr to their normal icons.
        when (curr) {
            1 -> {
                changeState(0, R.mipmap.icon_home)
                changeState(2, R.mipmap.icon_news)
                changeState(3, R.mipmap.icon_me)
            }
            2 -> {
                changeState(1, R.mipmap.icon_scan)
                changeState(0, R.mipmap.icon_home)
                changeState(3, R.mipmap.icon_me)
            }
            0 -> {
                changeState(1, R.mipmap.icon_scan)
                changeState(2, R.mipmap.icon_news)
                changeState(3, R.mipmap.icon_me)
            }
            3 -> {
                changeState(1, R.mipmap.icon_scan)
                changeState(2, R.mipmap.icon_news)
                changeState(0, R.mipmap.icon_home)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // Super is not called for back, so the default back handling does not run and exit
            // decides instead.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        // Two back presses within 2000 ms finish all activities; otherwise a hint is shown and the
        // press time recorded.
        if (System.currentTimeMillis() - exitTime > 2000) {
            onError("再次按返回退出")
            exitTime = System.currentTimeMillis()
        } else {
            ActivityUtils.finishAllActivities()
        }
    }

    fun controlDraw() {
    }

    private fun initRecycleview() {

    }
}
