/*
 * Shows restaurant orders as four tabbed pages of MultiOrderFragment, one per title, in a
 * ViewPager tied to a sliding tab layout. The activity is subscribed to EventBus from initView
 * until onDestroy. It shows a LuckyDialog when a RefDishEvaluateEvent reports a win for the
 * "orderList" type. The title-bar back button and the hardware back key both open
 * DiningRoomActivity and finish this screen.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.diningRoom.activity.DiningRoomActivity
import com.quanebex.clpc.MVP.pay.adapter.MultiOrderPagerAdapter
import com.quanebex.clpc.MVP.pay.fragment.MultiOrderFragment
import com.quanebex.clpc.MVP.pay.presenter.MyOrderPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent
import kotlinx.android.synthetic.main.activity_my_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MyOrderActivity : BaseMVPActivity<MyOrderPresenter>(), BaseView {

    override fun initView() {
        //注册订阅事件
        EventBus.getDefault().register(this)
        initTitleBar(mTitleBar, "餐厅订单")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            exit()
        }
        val fragmentList = ArrayList<Fragment>()
        val titles: Array<String> = arrayOf("全部", "待付款", "已付款", "已过期")
        for (i in titles.indices) {
            // Each fragment gets its tab index, 0 to 3, in the same order as titles.
            fragmentList.add(MultiOrderFragment.newInstance(i))
        }
        mViewPagerOrder.adapter = MultiOrderPagerAdapter(supportFragmentManager, fragmentList)
        // With four pages, a limit of 3 keeps all the other pages loaded, so switching tabs does
        // not rebuild them.
        mViewPagerOrder.offscreenPageLimit = 3
        mSlidingLayoutOrder.setViewPager(mViewPagerOrder, titles)
    }

    override fun initListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消注册事件
        EventBus.getDefault().unregister(this)
    }

    override fun onSuccess(any: Any) {

    }

    override fun initPresenterAndView() {
        mPresenter = MyOrderPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_order
    }

    /**
     * 监听手机物理按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // exit() handles back; returning false reports the key as unhandled after finish() has
            // been requested.
            false
        } else super.onKeyDown(keyCode, event)
    }


    private fun exit() {
        DiningRoomActivity.launch(mContext, null)
        finish()
    }

    @Subscribe
    fun refDishEvaluateEvent(event: RefDishEvaluateEvent) {
        val lucky = event.lucky
        if (lucky != null) {
            // The dialog needs both a win and the "orderList" type; any other event is ignored.
            // type is asserted non-null here.
            if (lucky.isWinning && TextUtils.equals(event.type!!, "orderList")) {
                LuckyDialog.Builder(this).setIntergral("${lucky.integrals}").build()
            }
        }
    }

}
