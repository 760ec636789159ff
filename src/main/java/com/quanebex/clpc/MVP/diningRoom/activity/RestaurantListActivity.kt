/*
 * Shows restaurants in a two-column grid loaded through a presenter: a pull-to-refresh calls
 * accessWeb, which asks RestaurantListPresenter for the list, and the presenter answers through
 * the BaseStatusView callbacks onSuccess, showEmpty or showNetWorkError. Each of these callbacks
 * ends the refresh animation and switches the status view. Tapping a restaurant opens its dining
 * room only when its businessStatus is "1"; any other value shows a short toast.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseStatusView
import com.quanebex.clpc.MVP.diningRoom.adapter.RestaurantListAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.RestaurantListPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.zxing.capture.CaptureActivity
import kotlinx.android.synthetic.main.activity_restaurant_list.*

class RestaurantListActivity:BaseMVPActivity<RestaurantListPresenter>(),BaseStatusView {
    override fun initView() {
        initTitleBar(mTitleBar, "餐厅列表")
        // Loading happens only through the refresh listener, so starting a refresh here drives the
        // first load; load-more stays off because each response replaces the whole list.
        mSmartRestaurantList.autoRefresh()
        mSmartRestaurantList.setEnableLoadMore(false)
        //设置适配器
        mRecyRestaurantList.adapter = adapter
        //设置网格布局
        mRecyRestaurantList.layoutManager = GridLayoutManager(mContext,2)
    }

    override fun initListener() {
        //点击了餐厅列表每个条目
        adapter.itemListener = {
            if(it.businessStatus == "1") {
                DiningRoomActivity.launch(mContext, it.id)
            }else{
                val toast = Toast.makeText(this,"该餐厅暂未开放",Toast.LENGTH_SHORT)
                toast.show()
            }
        }

        //点击扫一扫
        mConstraintScan.setOnClickListener {
            startActivity(Intent(mContext,CaptureActivity::class.java))
        }
        //刷新
        mSmartRestaurantList.setOnRefreshListener {
            accessWeb()
        }
    }

    /**
     * 发送网络请求
     */
    private fun accessWeb(){
        // The map is sent empty, so no paging or filter parameters go to the presenter.
        val map = HashMap<String,Any>()
        mPresenter.getRestaurantList(map)
    }


    override fun initPresenterAndView() {
        mPresenter = RestaurantListPresenter()
        mPresenter.attachView(this)
    }

    /**
     * 空视图
     */
    override fun showEmpty() {
        mSmartRestaurantList.finishRefresh()
        mStatusRestaurantList.showEmpty()
    }

    /**
     * 没网
     */
    override fun showNetWorkError() {
        mStatusRestaurantList.showNetWorkError()
        mSmartRestaurantList.finishRefresh()
    }

    override fun onSuccess(any: Any) {
        mStatusRestaurantList.showContent()
        mSmartRestaurantList.finishRefresh()
        // Only the PageObject type is checked at runtime; a wrong element type would fail later,
        // when the adapter reads items.
        val pageObject = any as PageObject<Restaurant>
        //数据集合
        val restaurantList = pageObject.list
        // The new list replaces the old data entirely and the whole grid is redrawn.
        adapter.data = restaurantList
        adapter.notifyDataSetChanged()
    }

    /**
     * 适配器
     */
    private val adapter = RestaurantListAdapter(this)

    override fun initLayout(): Int {
        return R.layout.activity_restaurant_list
    }
}
