/*
 * Runs a restaurant's dining page: it picks the restaurant, loads its banner, seat counts, dishes
 * and booking state, and keeps a cart for today's order or tomorrow's booking. onResume calls
 * initData, which requests the restaurant list or one restaurant's detail. setRestaurant then
 * sends the other requests, and access() loads the current tab's dishes and booking data; the
 * DiningRoomView overrides apply what they receive. statue selects the tab (35 today, 36 tomorrow)
 * and with it the cart list, price and dishesTypeId, and requestMap is shared and cleared before
 * each request. changeBtnStatue writes the bottom button's text, which the button's click handler
 * reads to choose an action.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.KeyEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.rensatra.baselib.ext.clickWithTrigger
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.ShopAnimUtil
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.adapter.PagerFragmentAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.DiningRoomPresenter
import com.quanebex.clpc.MVP.diningRoom.view.DiningRoomView
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.MVP.pay.activity.FastPayActivity
import com.quanebex.clpc.MVP.pay.activity.MyOrderActivity
import com.quanebex.clpc.MVP.video.activity.VideoListActivity
import com.quanebex.clpc.data.domain.Banner
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DiningListParent
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.clpc.data.domain.RestaurantPerson
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.flyco.tablayout.entity.TabEntity
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.youth.banner.adapter.ImageNetAdapter
import com.youth.banner.indicator.CircleIndicator
import kotlinx.android.synthetic.main.activity_dining_room.*

@Route(path = "/main/restaurant")
class DiningRoomActivity : BaseMVPActivity<DiningRoomPresenter>(), DiningRoomView {
    // Runs after a booking succeeds. It shows the custom toast, opens the booking list with the
    // restaurantManager permission flag, zeroes every dish's selected count and asks again for the
    // booking info of the stored restaurant id.
    override fun bookSuccess() {
        ToastUtils.showCustom(mContext as Activity, R.layout.view_dish_toast)
        DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), false)
        notifyAdapterClear()
        requestMap.clear()
        requestMap["restaurantId"] = SPUtils.getInstance().getString("restaurantId")
        mPresenter.getBookingInfo(requestMap)
    }

    override fun showDishList(dishs: List<DishDetail>) {

    }

    // Copies only isBooked, isBooking and total into an existing bookInfo, so the time window and
    // date list set by setBookRule are kept. When there is no bookInfo yet, the whole object is
    // adopted. It then redraws the button and gives the adapter the same object and the current
    // statue.
    override fun setBookInfo(info: BookInfo) {
        bookInfo?.apply {
            isBooked = info.isBooked
            isBooking = info.isBooking
            total = info.total
        } ?: let {
            bookInfo = info
        }
        changeBtnStatue()
        pagerFragmentAdapter.bookInfo = bookInfo
        pagerFragmentAdapter.statue = statue
    }

    // Counterpart of setBookInfo: it copies only the time window and date list into an existing
    // bookInfo, so the two results can arrive in either order without one wiping the other's
    // fields. Both hints show the window with start and end taken from obj.
    override fun setBookRule(obj: BookInfo) {
        mTvTomorrowHint.text = "菜品预约时间：${obj.bookingTimeStart}-${obj.bookingTimeEnd} "
        mTvPayTomorrowHint.text = "菜品预约时间：${obj.bookingTimeStart}-${obj.bookingTimeEnd} "
        bookInfo?.let {
            it.bookingTimeStart = obj.bookingTimeStart
            it.bookingTimeEnd = obj.bookingTimeEnd
            it.bookingDateList = obj.bookingDateList
            pagerFragmentAdapter.bookInfo = bookInfo
        } ?: let {
            bookInfo = obj
        }
        changeBtnStatue()
    }

    // Builds the main button's label. With total 0 it is just txt. Otherwise it is txt, a newline
    // and "N人已预约", with everything from txt.length onward at 12dp, because the true argument makes
    // the size dip-based; flag 18 is SPAN_INCLUSIVE_INCLUSIVE. Example: ("去预约", 3) gives
    // "去预约\n3人已预约", with the span over indexes 3 to 9.
    private fun getSpanString(txt: String, total: Int): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        if (total == 0) {
            spannableStringBuilder.append(txt)
        } else {
            spannableStringBuilder.append("$txt\n")
                .append("${total}人已预约")
            spannableStringBuilder.setSpan(
                AbsoluteSizeSpan(12, true),
                txt.length,
                spannableStringBuilder.length,
                18
            )
        }
        return spannableStringBuilder
    }

    // Shows the content state, ends the refresh and requests the cart for the current tab. An
    // empty list leaves the adapter's previous dishes in place.
    override fun setRecommandDish(dishs: List<DishDetail>) {
        mStatusRoom.showContent()
        mSmartRoom.finishRefresh()
        getShopCar()
        if (dishs.size > 0) {
            pagerFragmentAdapter.dishs = null
            pagerFragmentAdapter.dishs = dishs
            pagerFragmentAdapter.notifyDataSetChanged()
        }
    }

    // Restaurant currently shown; the video button does nothing while it is null.
    private var restaurant: Restaurant? = null
    override fun showRestaurant(restaurant: Restaurant) {
        setRestaurant(restaurant)
    }


    private var banners: List<Banner>? = null
    // Applies a cart result to the current tab. On the tomorrow tab with bookInfo known, it goes
    // on only when isBooked is true and isBooking is false; otherwise nothing changes. A non-empty
    // list copies counts onto the grid and replaces that tab's list and total price. An empty or
    // null list zeroes all selections, empties that tab's list and marks the panel closed.
    override fun showShopCar(shopCars: ShopCarParent?) {
        bookInfo?.let {
            if (statue == 36) {
                if (!it.isBooking) {
                    if (!it.isBooked) {
                        return
                    } else { }
                } else {
                   return
                }
            }
        }
        shopCars?.list?.let {
            if (it.size != 0) {
                // Each loaded dish takes the count of the cart entry whose dishes.id equals its
                // id.
                pagerFragmentAdapter.dishs?.forEach { dish ->
                    it.forEach {
                        if (dish.id == it.dishes.id) {
                            dish.selectCount = it.count
                        }
                    }
                }
                pagerFragmentAdapter.notifyDataSetChanged()
                if (statue == 36) {
                    totalPriceTommory = shopCars.totalPrice
                    shopCarTomorryData.clear()
                    shopCarTomorryData.addAll(it)
                } else if (statue == 35) {
                    totalPriceToday = shopCars.totalPrice
                    shopCarTodayData.clear()
                    shopCarTodayData.addAll(it)
                } else {}
            } else {
                notifyAdapterClear()
                if (statue == 36) {
                    shopCarTomorryData.clear()
                } else if (statue == 35) {
                    shopCarTodayData.clear()
                }
                isShowShopCar = false
            }
        } ?: let {
            notifyAdapterClear()
            if (statue == 36) {
                shopCarTomorryData.clear()
            } else if (statue == 35) {
                shopCarTodayData.clear()
            }
            isShowShopCar = false
        }
        changeBtnStatue()
        // The panel is drawn only when isShowShopCar was set and the tab's list is non-empty. On
        // the tomorrow tab mTvTomorrowHint is hidden and mTvPayTomorrowHint shown while it is
        // open.
        if (isShowShopCar) {
            mConstraintShopCar.visibility = View.VISIBLE
            if (statue == 36) {
                if (shopCarTomorryData.size > 0) {
                    mTvTomorrowHint.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.VISIBLE
                    mPresenter.showShopCar(
                        mConstraintShopCar,
                        shopCarTomorryData,
                        mTVClearAll,
                        mLLShopCar,
                        mConstraintShopCarContent
                    )
                }
            } else if (statue == 35) {
                if (shopCarTodayData.size > 0) {
                    mTvTomorrowHint.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.GONE
                    mPresenter.showShopCar(
                        mConstraintShopCar,
                        shopCarTodayData,
                        mTVClearAll,
                        mLLShopCar,
                        mConstraintShopCarContent
                    )
                }
            }
        } else {
            hideShopCar()
        }
    }

    // Closes the cart panel and restores the hints for the tab: mTvTomorrowHint is visible on
    // tomorrow, and both hints are hidden otherwise. It also resets isShowShopCar, so the next tap
    // on the operate area reopens the panel.
    private fun hideShopCar() {
        if (statue == 36) {
            mTvTomorrowHint.visibility = View.VISIBLE
            mTvPayTomorrowHint.visibility = View.GONE
        } else {
            mTvTomorrowHint.visibility = View.GONE
            mTvPayTomorrowHint.visibility = View.GONE
        }
        isShowShopCar = false
        mConstraintShopCar.visibility = View.GONE
    }

    // Sets every loaded dish's selectCount to 0 and refreshes the grid; with no dishes loaded it
    // does nothing.
    private fun notifyAdapterClear() {
        pagerFragmentAdapter.dishs?.let {
            it.forEach {
                it.selectCount = 0
            }
            pagerFragmentAdapter.notifyDataSetChanged()
        }
    }

    // Id of the restaurant in use. access() returns early without it, the booking actions read it
    // with !!, and initData fills it from the intent or the stored value when it is null.
    var restaurantId: String? = null
    // Result of an add or delete. When adding while the panel is closed, ShopAnimUtil animates
    // from the tapped view in from to the cart icon inside mConstraintDiningRoom. It then
    // refetches the cart and moves the current dish's local count by one, so the grid changes at
    // once.
    override fun addOrDel(isAdd: Boolean) {
        if (isAdd && !isShowShopCar) {
            ShopAnimUtil().addCart(from, mIVShopCar, mConstraintDiningRoom, mContext)
        }
        getShopCar()
        notifyAdapter(isAdd)
    }

    // Shows the dining-time bar only when group, index and items are all non-null, and uses group
    // as the position in items, so group must be in items' range. If any of them is null, the
    // inner let yields null, the elvis branch runs and the bar is hidden.
    override fun showList(data: DiningListParent) {
        data.group?.let { group ->
            data.index?.let { index ->
                data.items?.let { items ->
                    mConstraintDiningTime.visibility = View.VISIBLE
                    mTvDiningTimeHint.text = items[group].time.toString()
                }
            }
        } ?: let {
            mConstraintDiningTime.visibility = View.GONE
        }
    }

    // Requests the cart for the current tab. dishesTypeId is "2" for tomorrow (36) and "1"
    // otherwise, the same mapping used by type and by the add, delete and clear requests.
    private fun getShopCar() {
        requestMap.clear()
        requestMap["dishesTypeId"] = if (statue == 36) "2" else "1"
        mPresenter.getShopCar(requestMap)
    }

    override fun showEmpty() {
        mStatusRoom.showEmpty()
        mSmartRoom.finishRefresh()
    }

    // Dish last added or removed; notifyAdapter changes only the grid entry with this id.
    private var currentDish: DishDetail? = null
    // Shared parameter map, cleared and refilled before each request.
    private var requestMap = HashMap<String, Any>()
    // "1" for today's tab and "2" for tomorrow's; access() sends it as dishesTypeId.
    private var type = "1"
    // Selected tab: 35 for today and 36 for tomorrow. Every tab branch in the class compares
    // against these two values.
    private var statue = 35
    // True while the cart panel should be open; showShopCar draws the panel only when this is set.
    private var isShowShopCar = false
    // Cart totals last received for each tab; they are sent as orderMoney and shown in mTvShopSum.
    private var totalPriceToday = 0.0
    private var totalPriceTommory = 0.0
    // Sends the add and records the dish, so addOrDel can adjust its count.
    override fun onAdd(dish: DishDetail, count: Int) {
        addCar(dish)
        currentDish = dish
    }


    // Records the dish for notifyAdapter and asks the presenter to delete it from the current
    // tab's cart.
    override fun onDel(dish: DishDetail, count: Int) {
        currentDish = dish
        requestMap.clear()
        requestMap["dishesId"] = dish.id
        requestMap["dishesTypeId"] = if (statue == 36) "2" else "1"
        mPresenter.del(requestMap)
    }

    // Changes only the dish whose id matches currentDish, by +1 on add and -1 otherwise, then
    // redraws the button and the grid. With no currentDish nothing changes.
    private fun notifyAdapter(isAdd: Boolean) {
        currentDish?.let {
            pagerFragmentAdapter.dishs?.forEach {
                if (currentDish!!.id == it.id) {
                    if (isAdd) {
                        it.selectCount += 1
                    } else {
                        it.selectCount -= 1
                    }
                }
            }
            changeBtnStatue()
            pagerFragmentAdapter.notifyDataSetChanged()
        }
    }

    // Asks the presenter to clear the cart for the current tab's dishesTypeId.
    override fun clearAll() {
        requestMap.clear()
        requestMap["dishesTypeId"] = if (statue == 36) "2" else "1"
        mPresenter.clear(requestMap)
    }

    // Empties the tomorrow list on tab 36 and the today list for any other value. It then zeroes
    // the selections and redraws the button.
    override fun clearAllSuccess() {
        if (statue == 36) {
            shopCarTomorryData.clear()
        } else {
            shopCarTodayData.clear()
        }
        notifyAdapterClear()
        changeBtnStatue()
    }

    // Builds absolute image URLs by prefixing BaseUrls.base_file_url to each banner image.
    // pathList is cleared first, so repeated results don't add up, and a null list gives an empty
    // banner. A tap on any slide opens the details for the stored restaurant id, whatever the
    // position.
    override fun showBanner(banners: List<Banner>?) {
        this.banners = banners
        pathList.clear()
        banners?.forEach {
            pathList.add(BaseUrls.base_file_url + it.image)
        }
        (mBanner as com.youth.banner.Banner<String, ImageNetAdapter>).apply {
            setAdapter(ImageNetAdapter(pathList))
            indicator = CircleIndicator(this@DiningRoomActivity)
            setIndicatorGravity(1)
            start()
        }
        (mBanner as com.youth.banner.Banner<String, ImageNetAdapter>).setOnBannerListener { data, position ->
            LogUtils.e(data)
            RestaurantDetailsActivity.launch(mContext, SPStaticUtils.getString("restaurantId"))
        }
    }


    // Shows the current diner count and the spare seat count as the strings received.
    override fun showPersonData(person: RestaurantPerson) {
        mTVPerson.text = person.currentDiningNum
        mTVMorePosition.text = person.spareSeatNum
    }

    override fun showNetWorkError() {
        mStatusRoom.showNetWorkError()
    }

    // True only when the stored "urls" string set holds exactly this permission name. It drives
    // which menu entries show and the flag passed to DiningListActivity.
    private fun isHavePermission(permission: String): Boolean {
        SPStaticUtils.getStringSet("urls").forEach {
            if (permission == it) {
                return true
            }
        }
        return false
    }

    override fun initListener() {
        mLLDish.setOnClickListener {
            startActivity(Intent(mContext, DinnerTypeActivity::class.java))
        }
        mLLMore.setOnClickListener {
            startActivity(Intent(mContext, MyOperatorActivity::class.java))
        }
        mLLMoney.setOnClickListener {
            startActivity(Intent(mContext, FastPayActivity::class.java))
        }
        mIvRestaurantVideo.setOnClickListener {
            restaurant?.let {
                VideoListActivity.launch(mContext, "餐厅", it.cateId)
            }
        }
        mLLOrder2.setOnClickListener {
            startActivity(Intent(mContext, MyOrderActivity::class.java))
        }
        mLLManage.setOnClickListener {
            startActivity(Intent(mContext, DiningManageActivity::class.java))
        }
        // Tapping the open panel's container closes it.
        mConstraintShopCar.setOnClickListener {
            hideShopCar()
        }
        // The dining-time bar opens the list with true as the last argument, and the book-list
        // entry opens it with false.
        mConstraintDiningTime.setOnClickListener {
            DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), true)
        }
        mLLBookList.setOnClickListener {
            DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), false)
        }
        // Switching tabs sets type and statue together, clears the panel flag, redraws the button
        // and reloads the new tab's dishes and booking data through access().
        mCommonLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    type = "1"
                    statue = 35
                    mTvTomorrowHint.visibility = View.GONE
                } else {
                    type = "2"
                    statue = 36
                    mTvTomorrowHint.visibility = View.VISIBLE
                    mTvPayTomorrowHint.visibility = View.GONE
                }
                isShowShopCar = false
                changeBtnStatue()
                access()
            }

            override fun onTabReselect(position: Int) {

            }
        })
        // Refresh and load-more are both disabled in initView, so these callbacks are left empty.
        mSmartRoom.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {

            }
        })
        // Toggles the cart. An open panel is hidden; otherwise the flag is set and the cart
        // fetched, and showShopCar draws the panel if that tab's list is non-empty.
        mConstraintOperate.setOnClickListener {
            if (isShowShopCar) {
                hideShopCar()
            } else {
                isShowShopCar = true
                getShopCar()
            }
        }
        // Chooses the action from the label written by changeBtnStatue. The order matters: with a
        // booking count the label reads, for example, "去预约\n3人已预约" or "一键预约\n3人已预约". Both also
        // contain "已预约", so their checks must come before the last one.
        mBtnDishRoomOperate.clickWithTrigger {
            val txt = mBtnDishRoomOperate.text.toString()
            if (txt.contains("去结算")) {
                //自定义结算弹框
                if (shopCarTodayData.size == 0) {
                    return@clickWithTrigger
                }
                // Checkout builds its own local map instead of using requestMap: appointment "0",
                // today's total, the id-to-count string and the stored restaurant id. addOrder
                // returns the dialog, which is kept so the lifecycle callbacks can reach it.
                val requestMap = HashMap<String, Any>()
                requestMap["appointment"] = "0"
                requestMap["orderMoney"] = totalPriceToday
                requestMap["ids"] = getIds(shopCarTodayData)
                requestMap["restaurantId"] = SPStaticUtils.getString("restaurantId")
                dialog = mPresenter.addOrder(requestMap, totalPriceToday.toFloat())
            } else if (txt.contains("去预约")) {
                if (shopCarTomorryData.size == 0) {
                    return@clickWithTrigger
                }
                requestMap.clear()
                requestMap["restaurantId"] = restaurantId!!
                requestMap["ids"] = getIds(shopCarTomorryData)
                requestMap["orderMoney"] = totalPriceTommory
                mPresenter.bookSomeThing(requestMap)
            } else if (txt.contains("一键预约")) {
                requestMap.clear()
                requestMap["restaurantId"] = restaurantId!!
                mPresenter.booked(requestMap)
            } else if (txt.contains("已预约")) {
                DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), false)
            }
        }
        // Handles the grid's add taps. It records the tapped view for the animation and the dish
        // for notifyAdapter, and clears isShowShopCar, so addOrDel plays the animation.
        pagerFragmentAdapter.addShopCar = { dish: DishDetail, from: View ->
            this.from = from
            this.currentDish = dish
            isShowShopCar = false
            addCar(dish)
        }
    }

    // Adds one of this dish to the current tab's cart.
    private fun addCar(dish: DishDetail) {
        requestMap.clear()
        requestMap["dishesId"] = dish.id
        requestMap["dishesTypeId"] = if (statue == 36) "2" else "1"
        mPresenter.add(requestMap)
    }

    // Serialises the cart as a JSON-style object of dish id to count: ids "a1" with count 2 and
    // "b3" with count 1 give {"a1":2,"b3":1}, after substring drops the trailing comma. Both
    // callers return early on an empty list, so there is always a comma to drop.
    private fun getIds(data: MutableList<ShopCar>): String {
        var string = "{"
        data.forEach {
            string = string + "\"" + it.dishes.id + "\":" + it.count + ","
        }
        string = string.substring(0, string.length - 1)
        string += "}"
        return string
    }

    // Redraws the bottom bar for the tab. Today shows "去结算", enabled only with items, plus the sum
    // and count. Tomorrow depends on bookInfo: null gives "去预约" disabled; isBooking gives "已预约"
    // enabled; neither booking nor booked gives "去预约" disabled with the cart icon off; booked
    // without quickBook gives "去预约", enabled only with items; booked with quickBook gives "一键预约"
    // enabled.
    private fun changeBtnStatue() {
        if (statue == 35) {
            pagerFragmentAdapter.notifyDataSetChanged()
            mBtnDishRoomOperate.text = getSpanString("去结算", 0)
            mBtnDishRoomOperate.background =
                ResourceUtils.getDrawable(R.drawable.solid_red_radius_50)
            mBtnDishRoomOperate.isEnabled = shopCarTodayData.size != 0
            mTvShopSum.visibility = if (shopCarTodayData.size == 0) View.GONE else View.VISIBLE
            mTvShopSum.text = getSpanString("￥${FormatUtils.formatDouble("##.##", totalPriceToday)}")
            // The badge shows the sum of item counts, not the number of entries: entries with
            // counts 2 and 1 show 3.
            var count = 0
            shopCarTodayData.forEach {
                count += it.count
            }
            mTVDishCount.text = count.toString()
            if (shopCarTodayData.size > 0) {
                mTVDishCount.visibility = View.VISIBLE
                mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                mIVShopCar.isEnabled = true
            } else {
                mTVDishCount.visibility = View.GONE
                mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
            }
        } else if (statue == 36) {
            bookInfo?.let {
                if (!it.isBooking) {
                    if (!it.isBooked) {
                        mBtnDishRoomOperate.text =
                            getSpanString("去预约", it.total)
                        mBtnDishRoomOperate.background =
                            ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                        mBtnDishRoomOperate.isEnabled = false
                        mTVDishCount.visibility = View.GONE
                        mTvShopSum.visibility = View.GONE
                        pagerFragmentAdapter.notifyDataSetChanged()
                        mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                        mIVShopCar.isEnabled = false
                    } else {
                        if (!it.quickBook) {
                            mBtnDishRoomOperate.background =
                                ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                            mBtnDishRoomOperate.text =
                                getSpanString("去预约", it.total)
                            mBtnDishRoomOperate.isEnabled = shopCarTomorryData.size != 0
                            mTvShopSum.visibility =
                                if (shopCarTomorryData.size == 0) View.GONE else View.VISIBLE
                            mTvShopSum.text =
                                getSpanString("￥${FormatUtils.formatDouble("##.##", totalPriceTommory)}")
                            var count = 0
                            shopCarTomorryData.forEach {
                                count += it.count
                            }
                            mTVDishCount.text = count.toString()
                            if (shopCarTomorryData.size > 0) {
                                mTVDishCount.visibility = View.VISIBLE
                                mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                                mIVShopCar.isEnabled = true
                            } else {
                                mTVDishCount.visibility = View.GONE
                                mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                                mIVShopCar.isEnabled = false
                            }
                        } else {
                            //一键预约
                            mBtnDishRoomOperate.background =
                                ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                            mBtnDishRoomOperate.text =
                                getSpanString("一键预约", it.total)
                            mBtnDishRoomOperate.isEnabled = true
                            pagerFragmentAdapter.notifyDataSetChanged()
                            mTVDishCount.visibility = View.GONE
                            mTvShopSum.visibility = View.GONE
                            mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                            mIVShopCar.isEnabled = false
                        }
                    }
                } else {
                    mBtnDishRoomOperate.background =
                        ResourceUtils.getDrawable(R.drawable.solid_orange_radius_50)
                    mBtnDishRoomOperate.text =
                        getSpanString("已预约", it.total)
                    mBtnDishRoomOperate.isEnabled = true
                    mTVDishCount.visibility = View.GONE
                    mTvShopSum.visibility = View.GONE
                    pagerFragmentAdapter.notifyDataSetChanged()
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                    mIVShopCar.isEnabled = false
                }
            } ?: let {
                mBtnDishRoomOperate.text =
                    getSpanString("去预约", 0)
                mBtnDishRoomOperate.isEnabled = false
                mTVDishCount.visibility = View.GONE
                mTvShopSum.visibility = View.GONE
            }
        }
    }

    // Makes the price label. Everything after the first character is 16dp, so in "￥12.5" the
    // currency sign keeps the view's size and "12.5" is enlarged. txt needs at least one
    // character.
    private fun getSpanString(txt: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append(txt)
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(16, true), 1, spannableStringBuilder.length,
            18
        )
        return spannableStringBuilder
    }

    // Full banner image URLs built by showBanner.
    private var pathList: MutableList<String> = mutableListOf()
    private var titleList: MutableList<String> = mutableListOf()

    // View the last added dish was tapped on; it is the start point of the cart animation.
    private var from: View? = null
    // Cart entries for each tab, replaced on each cart result and emptied when the cart comes back
    // empty or is cleared.
    private var shopCarTodayData = mutableListOf<ShopCar>()
    private var shopCarTomorryData = mutableListOf<ShopCar>()

    // Creates the presenter and attaches this activity as its view.
    override fun initPresenterAndView() {
        mPresenter = DiningRoomPresenter()
        mPresenter.attachView(this)
    }

    // Result of the restaurant list: shows its first entry, so it expects a PageObject with at
    // least one Restaurant.
    override fun onSuccess(any: Any) {
        setRestaurant((any as PageObject<*>).list[0] as Restaurant)
    }

    // Makes restaurant1 current. It stores its id under "restaurantId", sets the title, requests
    // the banner, seat counts and dining list (with dining set to true), then calls access() for
    // dishes and booking data.
    private fun setRestaurant(restaurant1: Restaurant) {
        restaurant = restaurant1
        SPUtils.getInstance().put("restaurantId", restaurant1.id)
        mTitleBar.setTitle(restaurant1.name!!)
        restaurantId = restaurant1.id
        // requestMap is shared and cleared before each request, so each call gets a copy of only
        // its own keys (the body is read on the network thread, after the next clear).
        requestMap.clear()
        requestMap["restaurantId"] = restaurant1.id
        mPresenter.getBannerList(HashMap(requestMap))
        requestMap.clear()
        requestMap["restaurantId"] = restaurant1.id
        mPresenter.getPersonNum(HashMap(requestMap))
        val map = mutableMapOf<String, Any>("restaurantId" to restaurant1.id)
        map["dining"] = true
        mPresenter.postDiningList(map)
        access()
    }

    // Forwards the lifecycle to the checkout dialog, if there is one. onDestroy dismisses it and
    // drops the reference before calling super.
    override fun onRestart() {
        super.onRestart()
        dialog?.onActivityRestart()
    }

    override fun onStop() {
        super.onStop()
        dialog?.onActivityStop()
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }


    // Every resume calls initData, so the restaurant is requested again and the whole loading
    // chain reruns.
    override fun onResume() {
        super.onResume()
        initData()
    }

    // Loads the current tab's dishes by type, plus the booking info and booking rule. It does
    // nothing without a restaurant id.
    private fun access() {
        if (restaurantId.isNullOrEmpty()) {
            return
        }
        val map = HashMap<String, Any>()
        map["dishesTypeId"] = type
        map["restaurantId"] = restaurantId!!
        mPresenter.getHomeDish(map)
        requestMap.clear()
        requestMap["restaurantId"] = restaurantId!!
        mPresenter.getBookingInfo(HashMap(requestMap))
        requestMap.clear()
        requestMap["restaurantId"] = restaurantId!!
        mPresenter.getBookRule(HashMap(requestMap))
    }

    // Back goes through exit(), which opens MainActivity and finishes, instead of the default
    // handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun exit() {
        startActivity(Intent(mContext, MainActivity::class.java))
        finish()
    }

    // The title's back button also calls exit(). Menu entries follow permissions: with both
    // dishesManage and quickPayment only mLLMore shows, with one of them only its own entry shows,
    // and with neither all three are hidden.
    override fun initView() {
        initTitleBar(mTitleBar, "餐厅")
        mTitleBar.addLeftBackImageButton().setOnClickListener {
            exit()
        }
        mSmartRoom.setEnableLoadMore(false)
        mSmartRoom.setEnableRefresh(false)
        if (isHavePermission("dishesManage") && isHavePermission("quickPayment")) {
            //餐厅管理 + 快速收款
            mLLMore.visibility = View.VISIBLE
            mLLManage.visibility = View.GONE
            mLLMoney.visibility = View.GONE
        } else if (isHavePermission("dishesManage")) {
            //餐厅管理
            mLLMore.visibility = View.GONE
            mLLManage.visibility = View.VISIBLE
            mLLMoney.visibility = View.GONE
        } else if (isHavePermission("quickPayment")) {
            //快速收款
            mLLMore.visibility = View.GONE
            mLLManage.visibility = View.GONE
            mLLMoney.visibility = View.VISIBLE
        } else {
            mLLMore.visibility = View.GONE
            mLLManage.visibility = View.GONE
            mLLMoney.visibility = View.GONE

        }
        // Tab 0 is today and tab 1 is tomorrow, matching the position check in onTabSelect.
        mTabEntitys.add(TabEntity("今日菜品推荐", R.mipmap.icon_home_selected, R.mipmap.icon_home))
        mTabEntitys.add(TabEntity("次日菜品推荐", R.mipmap.icon_home_selected, R.mipmap.icon_home))
        mCommonLayout.setTabData(mTabEntitys as ArrayList<CustomTabEntity>)
        // pagerFragmentAdapter is lateinit and first assigned here; the grid has two vertical
        // columns.
        pagerFragmentAdapter =
            PagerFragmentAdapter(mContext)
        mRecyclerRoom.adapter = pagerFragmentAdapter
        mRecyclerRoom.layoutManager =
            GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
    }

    // A new intent with a restaurantId extra switches to that restaurant and reloads; an intent
    // without it is ignored.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.hasExtra("restaurantId")) {
                restaurantId = intent.getStringExtra("restaurantId")
                initData()
            }
        }
    }

    // Without a restaurant id extra, the first load fetches the restaurant list and shows its first
    // entry. Other loads use the known id, else the intent extra, else the stored id, and fall back
    // to the list when none is set.
    private fun initData() {
        if (isFirstLoad && !intent.hasExtra("restaurantId")) {
            isFirstLoad = false
            requestMap.clear()
            mPresenter.getRestaurantList(requestMap)
        } else {
            if (restaurantId == null) {
                restaurantId = if (intent.hasExtra("restaurantId")) {
                    intent.getStringExtra("restaurantId")
                } else {
                    SPUtils.getInstance().getString("restaurantId")
                }
            }
            if (restaurantId.isNullOrEmpty()) {
                mPresenter.getRestaurantList(requestMap)
            } else {
                requestMap.clear()
                requestMap["id"] = restaurantId!!
                mPresenter.getRestaurantDetail(requestMap)
            }
        }
    }

    private val mTabEntitys: ArrayList<TabEntity> = arrayListOf()
    override fun initLayout(): Int {
        return R.layout.activity_dining_room
    }

    // True until the first load without an extra has requested the restaurant list.
    private var isFirstLoad = true

    private lateinit var pagerFragmentAdapter: PagerFragmentAdapter
    // Checkout dialog returned by addOrder.
    private var dialog: CommonDialog? = null
    companion object {
        /**
         * Adds the id as the extra only when it is non-null; without it, the first load shows the
         * first restaurant in the list.
         */
        fun launch(context: Context, restaurantId: String?) {
            restaurantId?.let {
                context.startActivity(
                    Intent(context, DiningRoomActivity::class.java).putExtra(
                        "restaurantId",
                        it
                    )
                )
            } ?: let {
                context.startActivity(Intent(context, DiningRoomActivity::class.java))
            }
        }
    }

    // Booking state merged from setBookInfo and setBookRule. It stays null until one of them
    // arrives, and changeBtnStatue shows a disabled "去预约" while it is null.
    private var bookInfo: BookInfo? = null

}
