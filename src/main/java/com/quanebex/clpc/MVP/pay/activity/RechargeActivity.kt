/*
 * Lists recharge options in a three-column grid, keeps one of them selected, shows its
 * deductionsMoney as the amount to pay, and opens a payment dialog through the presenter for the
 * selected item. The dialog that toPay returns is kept so the activity can pass on its restart and
 * stop and dismiss it on destroy.
 */
package com.quanebex.clpc.MVP.pay.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.pay.adapter.RechargeAdapter
import com.quanebex.clpc.MVP.pay.presenter.RechargePresenter
import com.quanebex.clpc.MVP.pay.view.RechargeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Recharge
import kotlinx.android.synthetic.main.activity_recharge.*

/**
 * 钱包充值：从充值列表选一个金额，再经共用的付款弹窗（Wallet_Charge）付它的售价
 */
class RechargeActivity : BaseMVPActivity<RechargePresenter>(), RechargeView {

    private lateinit var adapter: RechargeAdapter
    private var recharges: List<Recharge>? = null
    // 选中的充值项，付款时交给弹窗
    private var recharge: Recharge? = null
    // 付款弹窗，随页面的 restart/stop 转告，页面销毁时关闭
    private var dialog: CommonDialog? = null

    override fun initLayout(): Int {
        return R.layout.activity_recharge
    }

    override fun initPresenterAndView() {
        mPresenter = RechargePresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar, "钱包充值")
        adapter = RechargeAdapter(this)
        mRecyclerRecharge.layoutManager = GridLayoutManager(this, 3)
        mRecyclerRecharge.adapter = adapter
        val params = HashMap<String, Any>()
        params["userId"] = SPStaticUtils.getString("userId")
        // The list request is sent once, from initView; setRechargeList keeps the list for the
        // selection loop.
        mPresenter.getRechargeList(params)
    }

    override fun initListener() {
        adapter.setOnItemRechargeClickListener(object : RechargeAdapter.OnItemRechargeClickListener {
            override fun onItemClick(position: Int, recharge: Recharge) {
                // 只选中点到的一项
                recharges?.forEach { it.isSelect = it === recharge }
                adapter.notifyDataSetChanged()
                setRecharge(recharge)
            }
        })
        mBtnRechargePay.setOnClickListener {
            // Does nothing until an item has been picked, and each tap replaces the stored dialog.
            recharge?.let { dialog = mPresenter.toPay(this, "钱包充值", it) }
        }
    }

    override fun setRechargeList(any: List<Recharge>) {
        recharges = any
        adapter.setData(any)
        adapter.notifyDataSetChanged()
    }

    override fun setRecharge(any: Recharge) {
        recharge = any
        mTvPayMoney.text = "实付金额：￥${FormatUtils.formatDouble("#0.00", any.deductionsMoney)}"
        // Picking an item is what enables the pay button.
        mBtnRechargePay.isEnabled = true
    }

    override fun onSuccess(any: Any) {

    }

    override fun onRestart() {
        super.onRestart()
        dialog?.onActivityRestart()
    }

    override fun onStop() {
        // The dialog hears about the stop before the activity's own onStop runs.
        dialog?.onActivityStop()
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is dismissed after super.onDestroy and then dropped, so a later lifecycle
        // call finds no dialog.
        dialog?.dismiss()
        dialog = null
    }
}
