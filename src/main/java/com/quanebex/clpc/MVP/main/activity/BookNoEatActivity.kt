/*
 * Lists users who booked but did not eat between the intent's start and end, for the restaurant
 * stored in shared preferences. The lookup result is a list; each user's send flag is mapped to a
 * state, where "0" means not yet sent. The send button posts the ids of every "0" row, and a
 * String reply marks those rows as sent.
 */
package com.quanebex.clpc.MVP.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.clpc.MVP.main.adapter.BookNoEatAdapter
import com.quanebex.clpc.MVP.main.presenter.BookNoEatPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.User
import kotlinx.android.synthetic.main.activity_book_no_eat.*

class BookNoEatActivity :BaseMVPActivity<BookNoEatPresenter>(),BaseStatusView {
    // Read once when the activity is constructed, not on each request.
    val restaurantId=SPStaticUtils.getString("restaurantId")
    // Shared by both requests; cleared before sending so only "ids" goes out.
    private val data= mutableMapOf<String, Any>()
    private val adapter=BookNoEatAdapter()

    override fun initPresenterAndView() {
        mPresenter= BookNoEatPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout(): Int=R.layout.activity_book_no_eat

    override fun initView() {
        initTitleBar(mTitleBar, "已预约未就餐名单")
        val start=intent.getStringExtra("start")
        val end=intent.getStringExtra("end")
        mSmartCommon.setEnableLoadMore(false)
        mSmartCommon.setEnableRefresh(false)
        mRecyclerCommon.adapter=adapter
        mRecyclerCommon.layoutManager=LinearLayoutManager(this@BookNoEatActivity)
        // The launching intent must supply both extras, or this throws.
        accessWeb(start!!, end!!)
    }

    private fun accessWeb(start:String,end:String) {
        data["restaurantId"] = restaurantId
        data["start"] = start
        data["end"] = end
        mPresenter.findBookingNoEat(data)
    }

    override fun initListener() {
        adapter.onItemClick = {
            changeBtn()
        }
        mBtnSend.setOnClickListener {
            data.clear()
            // Only state "0" rows are sent: for users A(sent) and B(unsent), ids is [B.id].
            data["ids"] = adapter.data!!.filter { it.state == "0" }.map { it.id }
            mPresenter.pushEatAlter(data)
        }
    }

    /**
     * 当列表中勾选框勾选时，改变按钮状态
     */
    private fun changeBtn() {
        val newList= adapter.data?.filter { it.state == "0" }
        // Enabled only while at least one row has state "0"; a null or empty list disables it.
        mBtnSend.isEnabled = !(newList==null||newList.isEmpty())
    }

    override fun showEmpty() {
        mTvBookNoEatSum.text =mPresenter.textStyle("0")
        mBtnSend.isEnabled=false
        mStatusCommon.showEmpty()
    }

    override fun showNetWorkError() {
        mBtnSend.isEnabled=false
        mTvBookNoEatSum.text =mPresenter.textStyle("0")
        mStatusCommon.showNetWorkError()
    }

    override fun onSuccess(any: Any) {
        mStatusCommon.showContent()
        // A list is the lookup result; a String is treated as the reply to a send.
        if (any is MutableList<*>) {
            mTvBookNoEatSum.text =mPresenter.textStyle(any.size.toString())
            // Example: three users with one already sent gives states 2, 0, 0, a count of 3 and an
            // enabled button.
            val newList=any as MutableList<User>
            newList.forEach {
                if (it.send) {
                    it.state = "2"
                }else{
                    it.state ="0"
                }
            }
            adapter.data = newList
            adapter.notifyDataSetChanged()
            changeBtn()
        }else if (any is String) {
            // Sent rows switch to "2" so they cannot be sent again.
            adapter.data?.forEach {
                if (it.state == "0") {
                    it.state = "2"
                }
            }
            adapter.notifyDataSetChanged()
            // The reply text is shown through the error display.
            onError(any)
            mBtnSend.isEnabled = false
        }
    }
}
