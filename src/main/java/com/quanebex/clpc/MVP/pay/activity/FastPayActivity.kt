/*
 * Takes a payment amount from a text field and passes it to FastPayPresenter.toPay, along with a
 * title and the "sn" value from the launching intent. The dialog that toPay returns is kept. A
 * text watcher cuts the input to two decimal places and turns a lone "." into "0.". The stored
 * dialog is told when the activity stops and restarts, and it is dismissed and released on
 * destroy.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import com.rensatra.baselib.ext.enable
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.pay.presenter.FastPayPresenter
import com.quanebex.clpc.MVP.pay.view.FastPayView
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_fast_pay.*

class FastPayActivity : BaseMVPActivity<FastPayPresenter>(), FastPayView {

    var dialog: CommonDialog? = null
    private var payMoney: Float = -0.0f
    private var sn = ""

    override fun initView() {
        initTitleBar(mTitleBar, "快速付款")
        // Ties the pay button's enabled state to the amount field, with isBtnEnable as the
        // condition, so it follows whether the field is empty.
        mBtnPay.enable(mEtPayNum) { isBtnEnable() }
        if (intent.hasExtra("sn")) {
            // Without an "sn" extra, sn keeps its empty-string default.
            sn = intent.getStringExtra("sn")
        }
    }

    override fun initListener() {
        mBtnPay.setOnClickListener {
            val payMoney = mEtPayNum.text.toString().toFloat()
            LogUtils.e<Any>(payMoney)
            // A zero amount gets a toast and no presenter call; for example, "0.00" parses to 0.0
            // and lands here.
            if (payMoney == 0.0f) {
                showToast("支付金额不正确")
                return@setOnClickListener
            }
            // The returned dialog is stored so that onStop, onRestart and onDestroy can reach it.
            dialog = if (sn.isEmpty()) {
                mPresenter.toPay(this, "快速付款", payMoney, sn)
            } else {
                mPresenter.toPay(this, "快速付款", payMoney, sn)
            }
        }

        mEtPayNum.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var s = s
                // Keep at most two digits after the decimal point
                if (s.toString().contains(".")) {
                    // Counts the characters after the point. For "12.345": length 6 minus 1 minus
                    // index 2 gives 3, which is over 2, so the text is cut to subSequence(0, 5) =
                    // "12.34".
                    if (s.length - 1 - s.toString().indexOf(".") > 2) {
                        s = s.subSequence(0, s.toString().indexOf(".") + 2 + 1) as CharSequence
                        // setText runs this watcher again, and the shortened text then passes both
                        // checks unchanged.
                        this@FastPayActivity.mEtPayNum.setText(s)
                        this@FastPayActivity.mEtPayNum.setSelection(s.length)
                    }
                }
                // A leading "." becomes "0."
                if (s.toString().trim { it <= ' ' }.substring(0) == ".") {
                    s = "0$s"
                    this@FastPayActivity.mEtPayNum.setText(s)
                    this@FastPayActivity.mEtPayNum.setSelection(2)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initListener()
    }

    override fun initPresenterAndView() {
        mPresenter = FastPayPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {

    }

    override fun initLayout(): Int {
        return R.layout.activity_fast_pay
    }

    private fun isBtnEnable(): Boolean {
        return mEtPayNum.text != null && mEtPayNum.text.isNotEmpty()
    }

    override fun onRestart() {
        LogUtils.e("onRestart")
        dialog?.onActivityRestart()
        super.onRestart()
    }

    override fun onStop() {
        LogUtils.e("onStop")
        dialog?.onActivityStop()
        super.onStop()
    }

    override fun onDestroy() {
        LogUtils.e("OnDestroy")
        super.onDestroy()
        // Runs after super.onDestroy and clears the field, so the lifecycle callbacks no longer
        // reach the dialog.
        dialog?.run {
            dismiss()
            dialog = null
        }
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}
