/*
 * Shows the user's points, passed in the integral extra, with a title-bar button that opens
 * SignRuleActivity for the integral type and a detail link that opens
 * IntegralReciveDetailActivity.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.clpc.MVP.main.presenter.MainPresenter
import com.quanebex.clpc.MVP.main.view.MainView
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_my_intergral.*

class MyIntergralActivity  : BaseMVPActivity<MainPresenter>(), MainView {
    override fun initListener() {
        mTVIntegralDetail.setOnClickListener {
            startActivity(Intent(mContext,IntegralReciveDetailActivity::class.java))
        }
    }


    override fun initPresenterAndView() {
        mPresenter = MainPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_my_intergral
    }

    override fun onSuccess(any: Any) {

    }

    override fun initView() {
        val amount = intent.getStringExtra("integral")
        initTitleBar(mTitleBar, "我的积分")
        mTitleBar.addRightTextButton("积分说明",R.id.sign_title_integral).setOnClickListener{
            SignRuleActivity.launch(mContext, "", "integral")
        }

        // A missing extra is shown as the text null, since toString on a null String returns that.
        mTVIntegral.text=amount.toString()
    }

}
