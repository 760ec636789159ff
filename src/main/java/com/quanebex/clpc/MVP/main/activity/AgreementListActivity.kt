/*
 * Screen with two agreement rows, each opening the in-app web view route with a page under the
 * base_lucky_url host and a header title. MySettingPresenter is attached only to satisfy the MVP
 * base class; success results are ignored.
 */
package com.quanebex.clpc.MVP.main.activity

import com.alibaba.android.arouter.launcher.ARouter
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.main.presenter.MySettingPresenter
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_agreement_list.*

/**
 * 协议列表
 */
class AgreementListActivity : BaseMVPActivity<MySettingPresenter>(),BaseView{


    override fun initPresenterAndView() {
        mPresenter= MySettingPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int =R.layout.activity_agreement_list

    override fun initView() {
        initTitleBar(mTitleBar,"协议列表")
    }

    override fun initListener() {
        // Both rows use the same route and pass the page address under the "url" extra and the
        // header text under "title"; only the page path and title differ.
        mMVUserAgreement.setOnClickListener {
            ARouter.getInstance().build("/main/webview")
                    .withString("url", "${BaseUrls.base_lucky_url}/agreement.html")
                    .withString("title", "用户协议").navigation()
        }
        mMVPrivacyAgreement.setOnClickListener {
            ARouter.getInstance().build("/main/webview")
                    .withString("url", "${BaseUrls.base_lucky_url}/secret.html")
                    .withString("title", "隐私政策").navigation()
        }
    }

    override fun onSuccess(any: Any) {}
}
