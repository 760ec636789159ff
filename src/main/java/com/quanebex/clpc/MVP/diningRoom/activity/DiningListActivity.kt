/*
 * Shows a restaurant's diner list and a grid of dish counts, for either today or the next day.
 * initView reads the intent extras, sets up both RecyclerViews and calls accessWeb, which sends
 * one restaurantId/dining map to two presenter requests. The title-bar button flips isToday and
 * reloads both lists. showList fills the person adapter and then works out a row from group and
 * index, which it hands after a delay through a Handler to smoothMoveToPosition. When that row
 * lies below the screen, mShouldScroll and mToPosition carry the unfinished scroll to the listener
 * set in initListener.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.diningRoom.adapter.DiningPersonAdapter
import com.quanebex.clpc.MVP.diningRoom.adapter.DishListAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.DiningListPresenter
import com.quanebex.clpc.MVP.diningRoom.view.DiningListView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DiningListParent
import com.quanebex.clpc.data.domain.DishCountList
import kotlinx.android.synthetic.main.activity_dining_list.*

class DiningListActivity : BaseMVPActivity<DiningListPresenter>(), DiningListView {


    // Starts true, is overwritten by the "isToday" extra in initView, is flipped by the title
    // button, and is sent as "dining" on every request.
    private var isToday = true
    // Read once, when the activity object is constructed.
    private val id_2 = SPUtils.getInstance().getString("restaurantId")

    private val dishListAdapter = DishListAdapter()

    override fun initView() {
        isToday = intent.getBooleanExtra("isToday", isToday)
        // The "isManager" extra only shows or hides the dish grid; accessWeb still requests the
        // dish list either way.
        val isManage = intent.getBooleanExtra("isManager", false)
        if (isManage) {
            mRecyclerBookDish.visibility = View.VISIBLE
        } else {
            mRecyclerBookDish.visibility = View.GONE
        }
        initTitleBar(mTitleBar, if (isToday) "今日就餐名单" else "次日预约名单")
        // Each press switches the title and isToday together, then reloads both lists for the new
        // day.
        mTitleBar.addRightImageButton(R.mipmap.icon_book_list, 432212).setOnClickListener {
            if (isToday) {
                mTitleBar.setTitle("次日预约名单")
                isToday = false
                accessWeb()
            } else {
                mTitleBar.setTitle("今日就餐名单")
                isToday = true
                accessWeb()
            }
        }
        mSmartCommon.isEnabled = false
        mRecyclerBookDish.adapter = dishListAdapter
        mRecyclerBookDish.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        mRecyclerCommon.adapter = adapter
        val layoutManager = LinearLayoutManager(mContext)
        mRecyclerCommon.layoutManager = layoutManager
        accessWeb()
    }

    // A fresh map is built on every call, so both requests carry the current isToday value.
    private fun accessWeb() {
        val map = mutableMapOf<String, Any>()
        map["restaurantId"] = id_2
        map["dining"] = isToday

        mPresenter.postDiningList(map)
        mPresenter.postDiningDishList(map)
    }

    private val adapter = DiningPersonAdapter(this)

    // 收到消息后滚动到 msg.what 指定的位置
    private val handle = object : Handler() {
        // msg.what is used as the target row position, not as a message type; showList sends it.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null) {
                smoothMoveToPosition(mRecyclerCommon, msg.what)
            }
        }
    }


    override fun initListener() {


        mRecyclerCommon.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // This finishes a far scroll. The first smoothScrollToPosition only brings the
                // target onto the screen; once scrolling stops, the second call takes the
                // on-screen branch and pulls the row to the top.
                if (mShouldScroll && RecyclerView.SCROLL_STATE_IDLE == newState) {
                    mShouldScroll = false
                    smoothMoveToPosition(mRecyclerCommon, mToPosition)
                }
            }
        })
    }

    override fun initPresenterAndView() {
        mPresenter = DiningListPresenter()
        mPresenter.attachView(this)
    }

    override fun initLayout() = R.layout.activity_dining_list

    /**
     *   true 还需继续滚动到指定位置 false 不需要
     */
    private var mShouldScroll = false
    private var mToPosition = 0

    // Does the same job as smoothMoveToPosition without animation, taking the visible range from
    // the LinearLayoutManager.
    fun MoveToPosition(mRecyclerView: RecyclerView, n: Int) {
        val firstItem = (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastItem = (mRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n)
        } else if (n <= lastItem) {
            val top: Int = mRecyclerView.getChildAt(n - firstItem).top
            mRecyclerView.scrollBy(0, top)
        } else {
            mRecyclerView.scrollToPosition(n)
        }
    }

    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        //先获取当前显示的第一项和最后一项的Position
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        LogUtils.e(mRecyclerView.getChildAt(0), firstItem, lastItem, position)
        //然后区分情况
        when {
            position < firstItem -> //当要置顶的项在当前显示的第一个项的前面时
                mRecyclerView.smoothScrollToPosition(position)
            // Example: visible rows 10 to 18 and target 14 give movePosition 4, and scrolling by
            // child 4's top moves row 14 to the top.
            position <= lastItem -> {
                //当要置顶的项已经在屏幕上显示时
                val movePosition = position - firstItem
                if (movePosition in 0 until mRecyclerView.childCount) {
                    val top = mRecyclerView.getChildAt(movePosition).top
                    mRecyclerView.smoothScrollBy(0, top)
                }
            }
            else -> {
                //当要置顶的项在当前显示的最后一项的后面时
                mRecyclerView.smoothScrollToPosition(position)
                //这里这个变量是用在RecyclerView滑动监听里面的
                mToPosition = position
                mShouldScroll = true
            }
        }
    }

    // The adapter is updated before the early return, so empty or partial data still refreshes the
    // list.
    override fun showList(data: DiningListParent) {
        adapter.data = data.items
        adapter.group = data.group ?: -1
        adapter.index = data.index ?: -1
        adapter.notifyDataChanged()
        if (data.items == null || data.items!!.isEmpty() || data.group == null || data.index == null) {
            return

        }
        var count = 0

        // This gives the target's flat row number: the orderList sizes of all groups before group,
        // plus index. Example: group 2, earlier groups with 3 and 4 orders, and index 1 give count
        // 8.
        count = if (data.group == null || data.group == 0) {
            data.index!!
        } else {
            for (i in 0 until data.group!!) {
                data.items!![i].orderList?.let {
                    count += it.size
                }
            }
            count + data.index!!
        }

        // 延迟后滚动到当前就餐人员附近
        if (count - 2 > 0) {
            // The 500 ms wait runs off the UI thread. The message then reaches handle, whose
            // Handler was created with the activity, so smoothMoveToPosition runs there.
            Thread(Runnable {
                Thread.sleep(500)
                handle.sendEmptyMessage(count - 2)
            }).start()
        }


    }

    // Only DishCountList is handled; any other result type is ignored here.
    override fun onSuccess(any: Any) {
        when (any) {
            is DishCountList -> {
                mTvBookNum.text = "预约人数：${any.personCount}" + "人"
                dishListAdapter.data = any.dishCountList as MutableList?
                dishListAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {
        /**
         * The extra keys must match the ones read in initView.
         */
        fun launch(context: Context, isManage: Boolean, isToday: Boolean) {
            context.startActivity(
                Intent(context, DiningListActivity::class.java)
                    .putExtra("isManager", isManage)
                    .putExtra("isToday", isToday)
            )
        }
    }

}
