/*
 * Builds the first page of a multi-page payment dialog: a confirmation view with the formatted
 * amount, the order description, the chosen payment method and a pay button. The Builder collects
 * the amount, description, presenter, payment method and page listener. build() inflates the
 * layout, wires the click handlers and wraps the view in a ConfirmPaymentImp that reports page
 * index 1. Pressing pay takes one of two paths. For any method code other than "0" it hands the
 * button to the CommonPayPresenter and calls pay(). For the wallet method, code "0", it checks a
 * stored flag and then asks the listener to switch to page 2 for the password.
 */
package com.quanebex.clpc.MVP.commonDialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.rensatra.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.AntiShakeUtils
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.StringUtils
import com.quanebex.baselib.widget.MultiView
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.pay.activity.SettingPasswordActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode

class ConfirmPaymentImp private constructor(private var mView: View?, private var context: Context?,val btn: Button?,private val cancelable: Boolean) : CommonDialogInterface {
    /**
     * Disables the pay button while this page is stopped, and onRestart turns it back on; both do
     * nothing when the button is null.
     */
    override fun onStop() {
        btn?.isEnabled = false
    }
    /**
     * After clear(), getView() throws because of the !! on mView, so the page must not be shown
     * again.
     */
    override fun clear() {
        mView = null
        context = null
    }
    override fun onRestart() {
        btn?.isEnabled = true
    }

    override fun getView(): View {
        return mView!!
    }
    override fun getIcon(): Int = R.mipmap.icon_close
    override fun getPageIndex(): Int = 1
    override fun getTitle(): String = "确认付款"
    override fun getCancelable(): Boolean = cancelable

    /**
     * Setters can be called in any order before build(); setPayWay is the only one that also
     * touches the view, and it does so only once build() has run.
     */
    class Builder(private val mContext: Activity) {
        private var mMVPayWay: MultiView?=null
        private var changePageListener: ChangePageListener?=null
        private var mBtnPay: Button?=null
        /** The pay button; null until build() has found it. UnpayPresenter passes it to FingerprintImp. */
        val btn: Button?
            get() = mBtnPay
        private var commonPayPresenter: CommonPayPresenter?=null
        /**
         * Stays null unless setMoney is called, and then the price and description views keep
         * their layout text.
         */
        private var money: Float?=null
        private var des:String?=null
        private var preferentialAmount: String?=null
        private var groupCode: GroupCode ?=null
        private  var params: String?=null
        private var cancelable=false
        private var paymentType = "1"

        /**
         * 设置金额
         *
         * @param money 价格
         * @return
         */
        fun setMoney(money: Float): Builder {
            this.money = money
            return this
        }

        /**
         * 商品描述
         *
         * @param des 商品描述
         * @return
         */
        fun setDes(des: String): Builder {
            this.des = des
            return this
        }

        /**
         * 下单 网络请求处理类
         *
         * @param commonPayPresenter
         * @return
         */
        fun setCommonPayPresenter(commonPayPresenter: CommonPayPresenter): Builder {
            this.commonPayPresenter = commonPayPresenter
            return this
        }

        /**
         * 设置优惠金额
         *
         * @param preferentialAmount 优惠金额
         * @return
         */
        fun setPreferentialAmount(preferentialAmount: String): Builder {
            this.preferentialAmount = preferentialAmount
            return this
        }

        /**
         * 设置支付方式
         *
         * @param groupCode
         * @return
         */
        fun setPayWay(groupCode: GroupCode): Builder {
            this.groupCode = groupCode
            // When called after build(), the already inflated row shows the new method at once;
            // before build(), mMVPayWay is null and nothing is shown yet.
            setPayWay()
            return this
        }

        /**
         * 设置对话框能否取消
         *
         * @param cancelable true为取消false为不能取消
         * @return
         */
        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }
        /**
         * 创建
         */
        fun build(): ConfirmPaymentImp {

            val inflate: View = LayoutInflater.from(mContext).inflate(R.layout.view_confirm_payment, null, false)
            // initView must run before the constructor, so that mBtnPay is already found when it
            // is passed in.
            initView(inflate)
            val confirmPaymentImp= ConfirmPaymentImp(inflate, mContext,mBtnPay,cancelable)

            // Applied again here because setPayWay(GroupCode) may have been called before the row
            // existed.
            setPayWay()

            return confirmPaymentImp
        }

        /**
         * 将所选支付方式的名字显示到 mMVPayWay
         */
        private fun setPayWay() {
            LogUtils.e(groupCode,mMVPayWay)
            // Both the code and the row are needed; if either is missing, the row is left
            // unchanged.
            if (groupCode!=null&&mMVPayWay!=null){
                mMVPayWay!!.setRightText(groupCode!!.name)
            }

        }

        private fun initView(inflate: View) {
            val mTVNewPrice = inflate.findViewById<TextView>(R.id.mTVNewPrice)
            val mTVOldPrice = inflate.findViewById<TextView>(R.id.mTVOldPrice)
            val mMVOrderInfo = inflate.findViewById<MultiView>(R.id.mMVOrderInfo)
            mMVPayWay = inflate.findViewById<MultiView>(R.id.mMVPayWay)
            val mMVPreferentialAmount = inflate.findViewById<MultiView>(R.id.mMVPreferentialAmount)
            mBtnPay = inflate.findViewById(R.id.mBtnPay)

            // Needs both an amount and a non-empty description; for example, money 12.5f with des
            // "Parking" shows "12.50", while a null money leaves both views untouched.
            if (money!=null&&!StringUtils.isEmpty(des)){
                mTVNewPrice.text = FormatUtils.formatDouble("#0.00", money!!)
                mMVOrderInfo.setRightText(des!!)

            }
            mBtnPay!!.clickWithTrigger {
                // Taps rejected by AntiShakeUtils.isValid are dropped before any payment logic
                // runs.
                if (!AntiShakeUtils.isValid(mBtnPay!!)){
                    return@clickWithTrigger
                }
                // With no method chosen, no payment starts; a toast is shown only when a listener
                // is set.
                if (groupCode == null) {
                    if (changePageListener!=null) {
                        changePageListener!!.showToast("暂不支持线上充值")
                    }
                    return@clickWithTrigger
                }
                // The button is disabled before pay() so a second tap cannot start another order,
                // and the presenter gets the button reference. Without a presenter, the tap does
                // nothing.
                if (groupCode!!.code != "0") {
                    if (commonPayPresenter!=null){
                        mBtnPay!!.isEnabled = false
                        commonPayPresenter!!.mBtnPay = mBtnPay
                        commonPayPresenter!!.pay()
                    }

                } else {
                    // The wallet path passes the button to the presenter but leaves pay() to the
                    // later password page.
                    if (commonPayPresenter!=null){
                        commonPayPresenter!!.mBtnPay = mBtnPay
                    }
                    walletPay()
                }
            }
            // Tapping the method row asks the listener for page 1.
            mMVPayWay!!.setOnClickListener {
                if (changePageListener!=null){
                    changePageListener!!.changePage(1)
                }
            }
        }

        /**
         * implements 钱包支付
         *
         */
        private fun walletPay() {

            // The "hasPayPS" flag in SPUtils marks whether a wallet password was set up. When it
            // reads false, the dialog is dismissed and an alert offers to open
            // SettingPasswordActivity with "0".
            if (!SPUtils.getInstance().getBoolean("hasPayPS")) {
                //需要去开通
                if (changePageListener!=null){
                    changePageListener!!.dismiss()
                }
                // Item index 0 is the only button, the open-wallet action. The alert can be
                // neither cancelled nor closed with back.
                AlertView("提示", "请先开通我的钱包", "取消", arrayOf("去开通"), null, mContext, AlertView.Style.Alert, OnItemClickListener { o, i ->
                    if (i==0){
                        SettingPasswordActivity.launch(mContext, "0")
                    }
                }).setCancelable(false).setBackEnable(false).show()
              return
            }
            //需要输入密码
            mBtnPay!!.isEnabled = false
            if (changePageListener!=null){
                changePageListener!!.changePage(2)
        }
    }

        fun setChangePageListener(changePageListener: ChangePageListener): Builder {
            this.changePageListener = changePageListener
            return this
        }
    }
}
