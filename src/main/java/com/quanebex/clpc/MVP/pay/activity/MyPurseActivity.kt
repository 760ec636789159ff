/*
 * Wallet screen: on each resume it asks MyPursePresenter for the wallet of the userId saved in
 * SPStaticUtils. When the setWallet(Wallet) callback arrives, it animates the balance text from 0
 * up to walletMoney. The title bar opens PurseDetailActivity and the recharge button opens
 * RechargeActivity. Back, from the title bar or the hardware key, starts MainActivity.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.animation.AccelerateInterpolator
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.pay.presenter.MyPursePresenter
import com.quanebex.clpc.MVP.pay.view.MyPurseView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Wallet
import kotlinx.android.synthetic.main.activity_my_purse.*
import java.text.DecimalFormat
import java.util.Locale

@SuppressLint("Registered")
class MyPurseActivity : BaseMVPActivity<MyPursePresenter>(), MyPurseView {

    private var wallet: Wallet? = null
    private val requestMap = HashMap<String, Any>()

    override fun initView() {
        mTitleBar.setTitle("我的钱包")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            exit()
        }
        mTitleBar.addRightTextButton("明细", 85)
            .setOnClickListener { startActivity(Intent(mContext, PurseDetailActivity::class.java)) }
        // Requested once during view setup with an empty map; its callback, setRechargeActivity,
        // does nothing.
        mPresenter.getRechargeActivity(requestMap)
    }

    //请求钱包数据
    override fun onResume() {
        super.onResume()
        getWallet()
    }

    private fun getWallet() {
        val params = HashMap<String, Any>()
        val userId = SPStaticUtils.getString("userId")
        params["userId"] = userId
        mPresenter.getWallet(params)
    }

    //开始动画
    private fun startAnim(money: Float) {
        // "#0.00" always shows two decimals and at least one integer digit; for example, 0.5 shows
        // "0.50" and 12 shows "12.00".
        val df8 = DecimalFormat("#0.00")
        ValueAnimator.ofFloat(0f, money).apply {
            addUpdateListener { animation ->
                tv_count.text = String.format(Locale.CHINA, "%s", df8.format(animation.animatedValue))
            }
            // Over 1500 ms with acceleration, the number starts slowly and speeds up toward the
            // final balance.
            interpolator = AccelerateInterpolator()
            duration = 1500
            start()
        }
    }

    //设置余额
    private fun setWallet() {
        if (wallet == null) {
            return
        }
        val surplus = wallet!!.walletMoney
        // A null or empty balance animates to 0; any other value must parse as a float.
        if (TextUtils.isEmpty(surplus)) {
            startAnim(0.00f)
        } else {
            startAnim(surplus!!.toFloat())
        }
    }

    override fun setRechargeActivity() {}

    override fun setWallet(wallet: Wallet) {
        this.wallet = wallet
        setWallet()
    }

    override fun initPresenterAndView() {
        mPresenter = MyPursePresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_purse
    }

    override fun initListener() {
        mBtnRecharge.setOnClickListener { startActivity(Intent(mContext, RechargeActivity::class.java)) }
    }

    override fun onSuccess(any: Any) {

    }

    /**
     * 监听手机物理按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            // exit() only starts MainActivity and does not finish this activity; false reports the
            // key as unhandled.
            false
        } else super.onKeyDown(keyCode, event)
    }


    private fun exit() {
        startActivity(Intent(mContext, MainActivity::class.java))
    }
}
