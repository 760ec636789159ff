/*
 * Displays a rule text whose source depends on the "type" extra: for "sign" the text comes with
 * the intent, for "integral" it is requested from the presenter and arrives through onSuccess.
 * launch sets both extras that initView reads. Any other type leaves the title and text untouched.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.clpc.MVP.main.presenter.SignRulePresenter
import com.quanebex.clpc.R
import kotlinx.android.synthetic.main.activity_sign_rule.*

class SignRuleActivity : BaseMVPActivity<SignRulePresenter>(),BaseView{
    override fun initPresenterAndView() {
        mPresenter = SignRulePresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        // The integral description arrives here; a value that is not a String would throw
        // ClassCastException.
        mTvSignRule.text = any as String
    }


    override fun initLayout(): Int {
        return R.layout.activity_sign_rule
    }

    override fun initView() {
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        val content:String? = intent.getStringExtra("content")
        val type:String? = intent.getStringExtra("type")

        when(type){
            "sign" ->{
                mTitleBar.setTitle("签到规则")
                // Null or empty content keeps whatever text the layout already shows.
                if (!TextUtils.isEmpty(content)){
                    mTvSignRule.text = content
                }
            }
            "integral" ->{
                mTitleBar.setTitle("积分说明")
                mPresenter.integralDes()
            }
        }
    }

    override fun initListener() {

    }

    companion object {
        fun launch(context:Context,content:String,type:String){
            context.startActivity(Intent(context,SignRuleActivity::class.java)
                    .putExtra("content",content)
                    .putExtra("type",type))
        }
    }

}
