/*
 * Shows one points record handed over as a Parcelable extra: launch puts it under the key
 * "integral", and onCreate reads it back with the same key and fills the views only when it is
 * present.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.rensatra.baselib.ui.base.BaseActivity
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Integral
import kotlinx.android.synthetic.main.activity_integral_detail2.*

/**
 * 积分详情
 */
class IntegralDetailActivity : BaseActivity() {

    companion object {
        fun launch(context: Context, integral: Integral) {
            context.startActivity(Intent(context, IntegralDetailActivity::class.java).apply {
                putExtra("integral", integral)
            })
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral_detail2)
        // A missing extra leaves the whole layout unfilled, including the title bar and the back
        // button.
        val item: Integral? = intent.getParcelableExtra("integral")
        if (item != null) {
            initView(item)
        }
    }

    private fun initView(item: Integral) {
        mTitleBar.setTitle("积分详情")
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        /**
         * 类型：0签到奖励 1积分充值 2评论奖励 3消费奖励
         */
        when (item.type) {
            "0" -> tv_goods.text = "签到奖励"
            "1" -> tv_goods.text = "积分充值"
            "2" -> tv_goods.text = "评论奖励"
            "3" -> tv_goods.text = "消费奖励"
        }
        tv_pay_number.text = "+${item.tranIntegral}"
        tv_money_name.text = "积分"
        mMVCreateTime.setRightText(TimeUtils.milliseconds2String(item.createDate))
        // A null sno shows 暂无.
        mMVOrderNo.setRightText(item.sno ?: "暂无")

    }

}
