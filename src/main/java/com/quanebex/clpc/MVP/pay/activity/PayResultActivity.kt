/*
 * Shows the result of a payment. launch() puts the amount string in the intent and, when given, a
 * Lucky object too. initView shows the amount and opens a LuckyDialog with the integrals if the
 * Lucky is winning. Back, from the title bar or the hardware key, starts MainActivity.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.rensatra.baselib.ui.base.BaseActivity
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_pay_result.*

/**
 * 支付结果
 */

class PayResultActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        initView()
    }

    private fun initView() {
        mTitleBar.setTitle("支付结果")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            exit()
        }
        if (intent.hasExtra("money")) {
            val money = intent.getStringExtra("money")
            mTvMoney.text = money
        }
        if (intent.hasExtra("lucky")){
            val lucky = intent.getParcelableExtra<Lucky>("lucky")
            if (lucky.isWinning) LuckyDialog.Builder(this).setIntergral("${lucky.integrals}").build()
        }
    }

    /**
     * 监听手机物理按钮
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            false
        } else super.onKeyDown(keyCode, event)
    }


    private fun exit() {
        // Starts MainActivity without finishing this screen.
        startActivity(Intent(mContext, MainActivity::class.java))
    }

    companion object {

        fun launch(context: Context, money: String, lucky: Lucky?=null) {
            val intent = Intent(context, PayResultActivity::class.java)
            // The "lucky" extra is added only when it is non-null, so initView's hasExtra check
            // shows no dialog for a plain payment.
            lucky?.let {
                intent.putExtra("lucky", lucky)
            }
            intent.putExtra("money", money)
            context.startActivity(intent)
        }

    }

}
