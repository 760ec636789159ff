/*
 * Loads two things on start, on refresh and on retry: today's receipt totals for the header text,
 * and the first ten receipts for the list. myMerchant fills the totals. onSuccess, showEmpty and
 * showNetWorkError report the list request, and each of them ends the pull-to-refresh; the totals
 * do not end it.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.MVP.main.adapter.MerchantListAdapter
import com.quanebex.clpc.MVP.main.presenter.MyMerchantsPresenter
import com.quanebex.clpc.MVP.main.view.MyMerchantView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList
import com.quanebex.clpc.data.domain.MyMerchant
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_my_merchants.*
import java.text.SimpleDateFormat

/**
 * 我的商户：今日收款、商户工具（收款记录、收款统计、数据分析）和最近的收款
 */
class MyMerchantsActivity : BaseMVPActivity<MyMerchantsPresenter>(), MyMerchantView {

    private val adapter = MerchantListAdapter(this)
    // The restaurant stored by the Me tab (MeFragmentPresenter.getRestaurantList)
    private val restaurantId = SPStaticUtils.getString("restaurantId")

    override fun initLayout(): Int = R.layout.activity_my_merchants

    override fun initPresenterAndView() {
        mPresenter = MyMerchantsPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar, "我的商户")
        mRecyclerMerchants.adapter = adapter
        mRecyclerMerchants.layoutManager = LinearLayoutManager(this)
        // Only page 1 is ever requested, and onLoadMore just closes the footer.
        mSmartMerchants.setEnableLoadMore(false)
        accessWeb()
    }

    override fun initListener() {
        mSmartMerchants.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                accessWeb()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                refreshLayout.finishLoadMore()
            }
        })
        mStatusMerchants.setOnRetryClickListener { accessWeb() }
        mMVReceiptRecord.setOnClickListener { startActivity(Intent(mContext, ReceiptRecordActivity::class.java)) }
        mMVReceiveables.setOnClickListener { startActivity(Intent(mContext, ReceiveablesStatisticActivity::class.java)) }
        mMVDataAnalysis.setOnClickListener { startActivity(Intent(mContext, DataAnalysisActivity::class.java)) }
    }

    private fun accessWeb() {
        val today = HashMap<String, Any>()
        today["restaurantId"] = restaurantId
        // The current day, formatted as yyyy-MM-dd, picks today's totals.
        today["queryTime"] = TimeUtils.getCurTimeString(SimpleDateFormat("yyyy-MM-dd"))
        mPresenter.myMerchant(today)

        val params = HashMap<String, Any>()
        params["restaurantId"] = restaurantId
        params["pageNum"] = 1
        params["pageSize"] = 10
        mPresenter.collectionList(params)
    }

    override fun myMerchant(myMerchant: MyMerchant) {
        // Missing totals show as zero: a null sumIncome becomes "0.0" and a null peopleCount
        // becomes "0".
        val sum = (myMerchant.sumIncome ?: 0.0).toString()
        val people = (myMerchant.peopleCount ?: 0).toString()
        // The lengths come from the same strings that go into the text; for a sum of 12.5 and 3
        // people they are 4 and 1.
        mTvMerchantToday.text = mPresenter.setText("今日收款${sum}元，共${people}人次", sum.length, people.length)
        mTvMerchantWallet.text = "钱包收款 ${myMerchant.walletIncome ?: 0.0}"
        mTvMerchantOther.text = "其他收款 ${myMerchant.otherIncome ?: 0.0}"
    }

    override fun onSuccess(any: Any) {
        mStatusMerchants.showContent()
        mSmartMerchants.finishRefresh()
        // The presenter hands over the page of receipts
        adapter.data = (any as PageObject<MerchantList>).list
        adapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        mStatusMerchants.showEmpty()
        mSmartMerchants.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatusMerchants.showNetWorkError()
        mSmartMerchants.finishRefresh()
    }
}
