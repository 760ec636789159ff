/*
 * Shows a paged list of receipt records, with the rows grouped under a date header row for each
 * day. A refresh asks for page 1 and replaces the list. Load-more asks for the next page while
 * pageNum is below pages and appends what comes back. The isLoadMore flag tells onSuccess which of
 * the two to do. Each response goes through onSuccess, which stores the paging values, runs
 * dataType to rebuild the adapter data with header rows added, and stops the refresh spinners. A
 * scroll listener reads the first visible row and keeps the mTvTime date label at the top in step
 * with the list.
 */
package com.quanebex.clpc.MVP.main.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.widget.statusLayout.StatusFrameLayout
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.clpc.MVP.main.adapter.ReceiptRecordAdapter
import com.quanebex.clpc.MVP.main.presenter.ReceiptRecordPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.text.SimpleDateFormat

class ReceiptRecordActivity: BaseMVPActivity<ReceiptRecordPresenter>(), BaseStatusView {
    /**
     * Holds the records received so far, without header rows; the header rows exist only in the
     * list that dataType returns for the adapter.
     */
    private var lists:MutableList<MerchantList>?=null
    /**
     * The values from pageNum to pages are copied from the latest response; pageNum is the page
     * just loaded and pages is the total page count.
     */
    private var pageNum:Int=0
    private var pageSize:Int=0
    private var total:Int=0
    private var pages:Int=0
    /**
     * Set by the refresh and load-more callbacks and read in onSuccess to choose between appending
     * and replacing.
     */
    private var isLoadMore:Boolean=false
    private val linearLayoutManager:LinearLayoutManager=LinearLayoutManager(this)
    private val adapter:ReceiptRecordAdapter= ReceiptRecordAdapter(this)
    /**
     * Read once when the activity object is created and sent with every page request.
     */
    val restaurantId= SPStaticUtils.getString("restaurantId")

    /**
     * This callback and showEmpty both stop the refresh and load-more spinners as well, so the
     * layout does not stay stuck in a loading state.
     */
    override fun showNetWorkError() {
        findViewById<StatusFrameLayout>(R.id.mSflRecord).showNetWorkError()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishLoadMore()
    }

    override fun showEmpty() {
        findViewById<StatusFrameLayout>(R.id.mSflRecord).showEmpty()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishLoadMore()
    }

    override fun initView() {
        initTitleBar(findViewById(R.id.mTitleBar),"收款记录")
        // Starts a refresh, which goes through the onRefresh callback set in initListener and
        // requests page 1.
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).autoRefresh()
        findViewById<RecyclerView>(R.id.mRecMerchantsNews).adapter = adapter
        findViewById<RecyclerView>(R.id.mRecMerchantsNews).layoutManager = linearLayoutManager
    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.mCLQuery).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v:View?) {
                startActivity(Intent(mContext,CustomQueryActivity::class.java))
            }
        })
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout:RefreshLayout) {
                isLoadMore=true
                // Example: with page 2 of 5 loaded, pageNum is 2, so page 3 is requested; once
                // pageNum equals pages, a toast is shown and only the spinner is stopped.
                if(pageNum<pages) {
                    accessWeb(pageNum + 1)
                }else {
                    with(Toast.makeText(this@ReceiptRecordActivity, "没有更多了", Toast.LENGTH_SHORT)) { show() }
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout:RefreshLayout) {
                // Setting isLoadMore to false makes the response replace lists instead of adding
                // to it.
                accessWeb(1)
                isLoadMore=false
            }
        })
        findViewById<RecyclerView>(R.id.mRecMerchantsNews).addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView:RecyclerView, dx:Int, dy:Int) {
                // The position indexes adapter.data, which includes the header rows, so it matches
                // the row actually shown on screen.
                val firstVisibleItemPosition=linearLayoutManager.findFirstVisibleItemPosition()
                if (adapter.data!=null) {
                    val merchant=adapter.data!![firstVisibleItemPosition]
                    //滚动到日期头或首项时刷新顶部日期
                    if (merchant.userId.isNullOrEmpty()||firstVisibleItemPosition==0) {
                        setTvTimeData(merchant.consumeDate)
                    }
                }
            }
        })
    }

    /**
     * Formats the milliseconds as yyyy年MM月dd日 and adds (今天) when TimeUtils.isSameDay reports the
     * date as today.
     */
    private fun setTvTimeData(date:Long) {
        val sameDay=TimeUtils.isSameDay(date)
        val s=TimeUtils.milliseconds2String(date, SimpleDateFormat("yyyy年MM月dd日"))
        if (sameDay) {
            findViewById<TextView>(R.id.mTvTime).text = s+"(今天)"
        } else {
            findViewById<TextView>(R.id.mTvTime).text = "$s"
        }
    }

    override fun initPresenterAndView() {
        mPresenter= ReceiptRecordPresenter()
        mPresenter.attachView(this)
    }

    override fun onSuccess(any: Any) {
        findViewById<StatusFrameLayout>(R.id.mSflRecord).showContent()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.mSmartReceipt).finishLoadMore()
        // The cast is unchecked, so the presenter must deliver a PageObject of MerchantList here.
        val pageObject=any as PageObject<MerchantList>
        pageNum=pageObject.pageNum
        pageSize=pageObject.pageSize
        total=pageObject.total
        pages=pageObject.pages
        if (isLoadMore) {
            // This needs a refresh response to have filled lists earlier; a load-more response
            // arriving first would hit the null assertion.
            lists!!.addAll(pageObject.list)
        } else {
            lists=pageObject.list
        }
        adapter.data=dataType(lists!!)
        // notifyDataSetChanged is called only when the rebuilt data has at least one row.
        if (adapter.data!=null) {
            if (adapter.data!!.size>0) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * First fills year, month and day on each record, changing the records in place. It then
     * copies them into a new list and inserts a header before each record whose date differs from
     * the one before it; the first record's date is the starting point, so the first record gets
     * no header. Example with days A, A, B, C: at i=2 a header for B goes in at 2+0; at i=3 a
     * header for C goes in at 3+1, giving A, A, hB, B, hC, C.
     */
    private fun dataType(mProjects:List<MerchantList>):List<MerchantList> {
        for (list in mProjects) {
            val handle= DateHandle(list.consumeDate)
            list.month=handle.getMonth(list.consumeDate)
            list.year=handle.getYear(list.consumeDate)
            list.day=handle.getDay(list.consumeDate)
        }
        var month=mProjects[0].month
        var year=mProjects[0].year
        var day=mProjects[0].day
        val list:MutableList<MerchantList> = ArrayList()
        val head=MerchantList(mProjects[0].consumeDate, null, null, null, null, month,year, day, null)

        val mTvTime: TextView=findViewById(R.id.mTvTime)
        val text=mTvTime.text
        // Sets the label only while it is empty, so later pages do not overwrite the date the
        // scroll listener is showing.
        if (text==null||text.length==0){
        setTvTimeData(mProjects[0].consumeDate)
        }
        list.addAll(mProjects)
        var i=0
        var temp=0
        val size=mProjects.size
        while (i<size) {
            val mProject=mProjects[i]
            if(month!=mProject.month||day!=mProject.day||year!=mProject.year) {
                //日期变化时，在该位置插入新的日期头
                month=mProject.month//刷新月份值
                year=mProject.year//刷新年份值
                day=mProject.day//刷新日份值
                val m=MerchantList(mProject.consumeDate, null, null, null, null, month, year, day, null)
                m.month=month
                m.year=year
                m.day=day
                // temp counts the headers inserted so far, which moves each insert index past the
                // earlier headers.
                list.add(i+temp,m)
                temp++
            }
            i++
        }
        return list
        }

        //请求网络数据
        private fun accessWeb(pageNumber:Int) {
            // Every request uses a fixed page size of 10; pageNumber is 1 for a refresh and
            // pageNum + 1 for load-more.
            val params = HashMap<String,Any>()
            params.put("restaurantId", restaurantId)
            params.put("pageNum", pageNumber)
            params.put("pageSize", 10)
            mPresenter.collectionList(params)
        }

        override fun initLayout():Int {
            return R.layout.activity_receipt_record
        }


    }
