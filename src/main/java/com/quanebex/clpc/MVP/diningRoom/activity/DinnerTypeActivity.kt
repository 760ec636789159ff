/*
 * Shows a restaurant's dish categories in a left list and the selected category's dishes in a
 * right list, with a cart bar whose button checks out, books, or opens bookings depending on the
 * selected type and the booking state. Data arrives through DinnerTypeView callbacks from
 * DinnerTypePresenter: accessWeb loads categories, booking info and booking rules, and
 * showDishType then selects the first category and requests the cart. Every add, delete or clear
 * goes to the presenter, and its callbacks (addOrDel, showShopCar, clearAllSuccess) update each
 * dish's selectCount on the right adapter and the today or tomorrow cart list. currentType picks
 * the cart list, the dishesTypeId and the button layout, so it must be set before getShopCar, add,
 * del or changeBtnStatue run. One requestMap is shared, and it is cleared and refilled for each
 * request.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.clickWithTrigger
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.ShopAnimUtil
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.adapter.DishTypeAdapter
import com.quanebex.clpc.MVP.diningRoom.adapter.DishTypeRightAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.DinnerTypePresenter
import com.quanebex.clpc.MVP.diningRoom.view.DinnerTypeView
import com.quanebex.clpc.MVP.diningRoom.view.OnAddDelShopCarListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.quanebex.clpc.eventbus.FinishEvent
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_dinner_type.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Registered on EventBus from initView to onDestroy, so any posted FinishEvent closes this screen.
 */
class DinnerTypeActivity : BaseMVPActivity<DinnerTypePresenter>(), DinnerTypeView {

    /**
     * Index into typeData of the selected category; showDishType resets it to 0.
     */
    private var currentPosition: Int = 0
    private var from: View? = null //用来标记动画的起始view
    /**
     * Returned by the presenter's addOrder; restart and stop are forwarded to it, and it is
     * dismissed in onDestroy.
     */
    private var dialog: CommonDialog? = null
    /**
     * True only after the user opens the cart bar. While it is true, showShopCar shows the panel
     * and addOrDel skips the fly-to-cart animation. A category change, a clear, an empty cart or
     * type 38 sets it back to false.
     */
    private var isShowShopCar: Boolean = false
    /**
     * Read from SPUtils in initView; every request builder here reads it, so it must be set before
     * the first request.
     */
    private lateinit var restaurantId: String
    /**
     * Stays true until the first getShopCar, so onResume does not reload before the initial
     * refresh has run.
     */
    var isFirstLoad: Boolean = true;
    /**
     * Dish of the latest add or del; notifyAdapter(isAdd) uses its id to adjust the matching count
     * when the server callback arrives.
     */
    private var currentDish: DishDetail? = null
    /**
     * Cart totals from the last non-empty cart response for each list; they are sent as orderMoney
     * and shown in mTvShopSum.
     */
    private var totalPriceToday: Double = 0.0
    private var totalPriceTommory: Double = 0.0
    /**
     * Categories as prepared by the presenter's getLeftData. Selecting its last entry loads the
     * full dish list instead of a category.
     */
    private var typeData: MutableList<DishType> = ArrayList()
    /**
     * Dishes of the selected category; notifyAdapterClear and the no-argument notifyAdapter write
     * counts into this list.
     */
    private var rightData: List<DishDetail>? = null
    private var requestMap = HashMap<String, Any>()

    private lateinit var dishTypeAdapter: DishTypeAdapter
    private lateinit var dishTypeRightAdapter: DishTypeRightAdapter

    /**
     * 35 and 36 come from two fixed category ids, 37 and 38 from category-name matches, and 39
     * otherwise. Only 36 uses the tomorrow cart and dishesTypeId "2"; all other types use the
     * today cart and "1".
     */
    private var currentType: Int = 35 // 默认今天
    /**
     * Cart lines for dishesTypeId "1" and "2"; the button is enabled and the count and sum shown
     * only when the list for the current type is non-empty.
     */
    private var shopCarTodayData: MutableList<ShopCar> = ArrayList()
    private var shopCarTomorryData: MutableList<ShopCar> = ArrayList()
    /**
     * The first setBookInfo or setBookRule response is stored as is; later responses copy only
     * their own fields into it, so booking state and rule times build up in one object.
     */
    private var bookInfo: BookInfo? = null
    private var popupWindow: PopupWindow? = null


    override fun initLayout(): Int {
        return R.layout.activity_dinner_type
    }

    override fun initView() {
        EventBus.getDefault().register(this)

        initTitleBar(mTitleBar, "餐厅菜品")

        // Must be set before any request runs; reading the lateinit property earlier throws.
        restaurantId = SPUtils.getInstance().getString("restaurantId")

        // The initial load comes from this refresh, whose listener (set in initListener) resets
        // the type and calls accessWeb.
        mSmartRef.autoRefresh()
        mSmartRef.setEnableLoadMore(false)
        mRecyclerDishType.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        dishTypeAdapter = DishTypeAdapter(mContext, 33)
        mRecyclerDishType.adapter = dishTypeAdapter

        dishTypeRightAdapter = DishTypeRightAdapter(mContext)
        // At this point currentType is 35 and both carts are empty, so the bar shows a disabled
        // "去结算" button.
        changeBtnStatue()
        mRecyclerDish.adapter = dishTypeRightAdapter
        mRecyclerDish.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
    }


    /**
     * Three requests are filled in one map, cleared and refilled before each call; each call gets
     * its own copy, since the request body is read on the network thread after the next clear.
     */
    private fun accessWeb() {
        requestMap.clear()
        requestMap.put("restaurantId", restaurantId)
        mPresenter.getTypeData(HashMap(requestMap))
        requestMap.clear()
        requestMap["restaurantId"] = restaurantId
        mPresenter.getBookingInfo(HashMap(requestMap))
        requestMap.clear()
        requestMap["restaurantId"] = restaurantId
        mPresenter.getBookRule(HashMap(requestMap))

    }


    /**
     * Presenter callback after a successful add or delete. It animates only on add with the panel
     * closed, reloads the cart, and meanwhile adjusts the shown count locally.
     */
    override fun addOrDel(isAdd: Boolean) {
        if (isAdd && !isShowShopCar) {
            ShopAnimUtil().addCart(from, mIVShopCar, mConstraintDiningType, mContext)
        }
        getShopCar()
        notifyAdapter(isAdd)
    }

    /**
     * Adds or subtracts 1 on every shown dish whose id equals currentDish's id; for example, a
     * count of 2 followed by a delete becomes 1. Nothing changes before the first add or del.
     */
    private fun notifyAdapter(isAdd: Boolean) {
        if (currentDish != null) {
            dishTypeRightAdapter.dishs?.let { dishs ->
                for (detail in dishs) {
                    if (currentDish!!.id == detail.id) {
                        if (isAdd) {
                            detail.selectCount = detail.selectCount + 1
                        } else {
                            detail.selectCount = detail.selectCount - 1
                        }
                    }
                }
            }
            changeBtnStatue()
            dishTypeRightAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Response to getDishAll for the last category. A non-null list switches to type 38; a null
     * list shows the empty state and leaves the type unchanged.
     */
    override fun showAll(details: List<DishDetail>?) {
        details?.let {
            mStatusDishType.showContent()
            currentType = 38
            dishTypeRightAdapter.setType(currentType)
            dishTypeRightAdapter.dishs = details
            dishTypeRightAdapter.notifyDataSetChanged()
        } ?: run {
            mStatusDishType.showEmpty()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setBookRule(obj: BookInfo) {
        mTvTomorrowHint.text = "菜品预约时间：${obj.bookingTimeStart}-${obj.bookingTimeEnd} "
        mTvPayTomorrowHint.text = "菜品预约时间：${obj.bookingTimeStart}-${obj.bookingTimeEnd}"
        if (bookInfo != null) {
            bookInfo!!.bookingTimeStart = obj.bookingTimeStart
            bookInfo!!.bookingTimeEnd = obj.bookingTimeEnd
            bookInfo!!.bookingDateList = obj.bookingDateList
            dishTypeRightAdapter.setBookInfo(bookInfo!!)
            dishTypeRightAdapter.notifyDataSetChanged()
        } else {
            bookInfo = obj
        }
        changeBtnStatue()
    }

    /**
     * After a booking, a custom toast is shown and booking info is reloaded, so setBookInfo and
     * changeBtnStatue switch the button state.
     */
    override fun bookSuccess() {
        // 弹出自定义View
        ToastUtils.showCustom(mContext as Activity, R.layout.view_dish_toast)
        requestMap.clear()
        val restaurantId = SPUtils.getInstance().getString("restaurantId")
        requestMap.put("restaurantId", restaurantId)
        mPresenter.getBookingInfo(requestMap)
    }

    /**
     * Merges only the booking-state fields and total, keeping any rule times stored earlier by
     * setBookRule.
     */
    override fun setBookInfo(data: BookInfo) {
        if (bookInfo != null) {
            bookInfo!!.isBooked = data.isBooked
            bookInfo!!.isBooking = data.isBooking
            bookInfo!!.total = data.total
            dishTypeRightAdapter.setBookInfo(bookInfo!!)
            dishTypeRightAdapter.notifyDataSetChanged()
        } else {
            bookInfo = data
        }
        changeBtnStatue()
    }

    override fun showShopCar(shopCars: ShopCarParent?) {

        // 明日菜品在已预约或未开放预约时不刷新
        bookInfo?.let {
            if (currentType == 36 && (it.isBooking || !it.isBooked)) {
                return
            }
        }
        // Cart counts overwrite selectCount by dish id; dishes missing from the cart keep their
        // current count.
        val list = shopCars?.list
        if (list != null && list.size != 0) {
            dishTypeRightAdapter.dishs?.let { dishs ->
                for (dish in dishs) {
                    for (shopCar in list) {
                        if (dish.id == shopCar.dishes.id) {
                            dish.selectCount = shopCar.count
                        }
                    }
                }
            }
            dishTypeRightAdapter.notifyDataSetChanged()
            // The total and lines go into the list that matches currentType, which must not have
            // changed since the request was sent.
            if (currentType == 36) {
                totalPriceTommory = shopCars!!.totalPrice
                shopCarTomorryData.clear()
                shopCarTomorryData.addAll(list)
            } else {
                totalPriceToday = shopCars!!.totalPrice
                shopCarTodayData.clear()
                shopCarTodayData.addAll(list)
            }
        } else {
            // An empty or missing cart resets every shown count to zero and closes the cart panel.
            // Type 36 clears the tomorrow list; every other type clears the today list.
            notifyAdapterClear()
            if (currentType == 36) {
                shopCarTomorryData.clear()
            } else {
                shopCarTodayData.clear()
            }
            isShowShopCar = false
        }
        changeBtnStatue()
        // The panel opens only when the user asked for it and the matching list has lines; the pay
        // hint is visible only for type 36.
        if (isShowShopCar) {
            mConstraintShopCar.visibility = View.VISIBLE
            if (currentType == 36) {
                if (shopCarTomorryData.isNotEmpty()) {
                    mTvTomorrowHint.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.VISIBLE
                    mPresenter.showShopCar(mConstraintShopCar, shopCarTomorryData, mTVClearAll, mLLShopCar, mConstraintShopCarContent)
                }
            } else {
                if (shopCarTodayData.isNotEmpty()) {
                    mTvTomorrowHint.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.GONE
                    mPresenter.showShopCar(mConstraintShopCar, shopCarTodayData, mTVClearAll, mLLShopCar, mConstraintShopCarContent)
                }
            }
        } else {
            hideShopCar()
        }

    }


    /**
     * Also resets isShowShopCar, so the next tap on the operate bar reopens and reloads the cart.
     */
    private fun hideShopCar() {
        if (currentType == 36) {
            mTvTomorrowHint.visibility = View.VISIBLE
            mTvPayTomorrowHint.visibility = View.GONE
        } else {
            mTvTomorrowHint.visibility = View.GONE
            mTvPayTomorrowHint.visibility = View.GONE
        }
        isShowShopCar = false
        mConstraintShopCar.visibility = View.GONE
    }

    /**
     * A showing popup takes the back press and its reference is dropped; otherwise the screen
     * closes.
     */
    override fun onBackPressed() {
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
                popupWindow = null
                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Called with new categories: stops the refresh, resets to type 35 and position 0, and shows
     * the first category.
     */
    override fun showDishType(types: MutableList<DishType>) {
        mSmartRef.finishRefresh()
        mStatusDishType.showContent()
        currentType = 35
        currentPosition = 0
        typeData = mPresenter.getLeftData(types)
        // Expects getLeftData to return at least one entry, since index 0 is marked selected.
        typeData[0].isSelect = true
        dishTypeAdapter.setData(typeData)
        dishTypeAdapter.notifyDataSetChanged()
        rightData = mPresenter.setRightData(typeData, currentPosition)
        rightData?.let {
            dishTypeRightAdapter.setType(currentType)
            dishTypeRightAdapter.dishs = it
            dishTypeRightAdapter.notifyDataSetChanged()
        }
        // Requests the cart so stored counts appear on the freshly built list.
        getShopCar()
    }

    /**
     * Clears only the cart for the current type's dishesTypeId.
     */
    override fun clearAll() {
        requestMap.clear()
        requestMap["dishesTypeId"] = if (currentType == 36) "2" else "1"
        mPresenter.clear(requestMap)
    }

    /**
     * Empties the matching local list and zeroes the shown counts without a new cart request.
     */
    override fun clearAllSuccess() {
        if (currentType == 36) {
            shopCarTomorryData.clear()
        } else {
            shopCarTodayData.clear()
        }
        isShowShopCar = false
        changeBtnStatue()
        notifyAdapterClear()
    }

    /**
     * Once the first cart request has run, every return to this screen resets to type 35 and
     * reloads categories, booking info and rules.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstLoad) {
            currentType = 35
            mConstraintReserve.visibility = View.VISIBLE
            accessWeb()
        }
    }

    /**
     * Zeroes counts in rightData, the selected category's list, not the full list set by showAll.
     */
    private fun notifyAdapterClear() {
        rightData?.let { data ->
            for (it in data) {
                it.selectCount = 0
            }
            dishTypeRightAdapter.dishs = data
            dishTypeRightAdapter.notifyDataSetChanged()
        }
    }

    override fun onAdd(dish: DishDetail, count: Int) {
        add(dish, count)
    }

    override fun onDel(dish: DishDetail, count: Int) {
        del(dish, count)
    }


    /**
     * Copies stored cart counts into rightData by dish id. The tomorrow list is used only for type
     * 36 when it has lines; in every other case the today list is applied if it has lines.
     */
    fun notifyAdapter() {
        rightData?.let { data ->
            if (currentType == 36 && shopCarTomorryData.size > 0) {
                for (shopCar in shopCarTomorryData) {
                    for (it in data) {
                        if (shopCar.dishes.id == it.id) {
                            it.selectCount = shopCar.count
                        }
                    }
                }
            } else if (shopCarTodayData.size > 0) {
                for (shopCar in shopCarTodayData) {
                    for (it in data) {
                        if (shopCar.dishes.id == it.id) {
                            it.selectCount = shopCar.count
                        }
                    }
                }
            }
            dishTypeRightAdapter.dishs = data
            dishTypeRightAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Generic success only reveals the content state; data updates come through the specific
     * callbacks.
     */
    override fun onSuccess(any: Any) {
        mStatusDishType.showContent()
    }

    override fun showEmpty() {
        mStatusDishType.showEmpty()
    }

    /**
     * Stops the refresh spinner so the list can be pulled again after a failure.
     */
    override fun onError(text: String) {
        super.onError(text)
        mSmartRef.finishRefresh()
    }

    override fun showNetWorkError() {
        mStatusDishType.showNetWorkError()
    }

    override fun initListener() {
        // The action is chosen from the button's current text, which changeBtnStatue sets from
        // currentType and bookInfo; a change to those labels needs a matching change here.
        mBtnDishRoomOperate.clickWithTrigger {
            when {
                mBtnDishRoomOperate.text.toString().contains("去结算") -> {
                    if (shopCarTodayData != null && shopCarTodayData.size == 0) {
                        return@clickWithTrigger
                    }
                    // Checkout sends appointment "0", today's total, today's cart as an ids
                    // object, and restaurantId. The dialog returned by addOrder is kept for
                    // lifecycle forwarding.
                    val map = HashMap<String, Any>()
                    map["appointment"] = "0"
                    map["orderMoney"] = totalPriceToday
                    map["ids"] = getIds(shopCarTodayData)
                    val restaurantId = SPStaticUtils.getString("restaurantId")
                    map["restaurantId"] = restaurantId
                    dialog = mPresenter.addOrder(map, totalPriceToday.toFloat())
                }
                mBtnDishRoomOperate.text.toString().contains("去预约") -> {
                    if (shopCarTomorryData != null && shopCarTomorryData.size == 0) {
                        return@clickWithTrigger
                    }
                    // Booking sends the tomorrow cart and its total; the result arrives in
                    // bookSuccess.
                    requestMap.clear()
                    requestMap["restaurantId"] = restaurantId
                    requestMap["ids"] = getIds(shopCarTomorryData)
                    requestMap["orderMoney"] = totalPriceTommory
                    mPresenter.bookSomeThing(requestMap)
                }
                // One-click booking sends only restaurantId.
                mBtnDishRoomOperate.text.toString().contains("一键预约") -> {
                    requestMap.clear()
                    requestMap["restaurantId"] = restaurantId
                    mPresenter.booked(requestMap)
                }
                mBtnDishRoomOperate.text.toString().contains("已预约") -> {
                    // Opens the bookings list, passing whether "restaurantManager" is among the
                    // saved urls.
                    DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), false)
                }
            }
        }
        mConstraintShopCar.setOnClickListener {
            hideShopCar()
        }
        // The adapter's add-to-cart tap records the tapped view as the animation start before
        // adding.
        dishTypeRightAdapter.setAddShopCar { data, view ->
            this.from = view
            add(data, 0)
        }
        dishTypeAdapter.setOnItemClickListener(object : DishTypeAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                // Marks only the clicked category as selected by comparing ids; the fixed ids are
                // checked before the name matches.
                typeData?.let { list ->
                    val data = list[position]
                    for (it in list) {
                        it.isSelect = TextUtils.equals(it.id, data.id)
                    }
                    if (data.id == "11111111111111111111111111111111") {
                        dishTypeRightAdapter.setType(35)
                        currentType = 35
                    } else if (data.id == "22222222222222222222222222222222") {
                        dishTypeRightAdapter.setType(36)
                        currentType = 36
                    } else if (data.name.contains("半成品")) {
                        dishTypeRightAdapter.setType(37)
                        currentType = 37
                    } else if (data.name.contains("菜品大全")) {
                        dishTypeRightAdapter.setType(38)
                        currentType = 38
                    } else {
                        dishTypeRightAdapter.setType(39)
                        currentType = 39
                    }
                }
                dishTypeAdapter.setData(typeData)
                dishTypeAdapter.notifyDataSetChanged()
                currentPosition = position
                isShowShopCar = false
                // The last category hides the reserve bar, empties the list until showAll arrives,
                // and loads every dish with status "1".
                if (position == typeData!!.size - 1) {
                    mConstraintReserve.visibility = View.GONE
                    dishTypeRightAdapter.dishs = null
                    dishTypeRightAdapter.notifyDataSetChanged()
                    getDishAll()
                } else {
                    // Other categories request the cart for the type just set, rebuild the list,
                    // then reapply the stored counts right away instead of waiting for the
                    // response.
                    getShopCar()
                    mConstraintReserve.visibility = View.VISIBLE
                    rightData = mPresenter.setRightData(typeData, position)
                    rightData?.let {
                        mStatusDishType.showContent()
                        dishTypeRightAdapter.dishs = it
                        dishTypeRightAdapter.notifyDataSetChanged()
                    }
                    notifyAdapter()
                }
                changeBtnStatue()
            }
        })
        // Tapping the bar toggles the cart panel; opening it reloads the cart, and showShopCar
        // then shows the panel.
        mConstraintOperate.setOnClickListener {
            if (isShowShopCar) {
                hideShopCar()
            } else {
                isShowShopCar = true
                getShopCar()
            }
        }
        // The plus and minus controls in the dish list go through the same add and del as the
        // add-to-cart tap.
        dishTypeRightAdapter.setOnAddDelShopCarListener(object : OnAddDelShopCarListener {
            override fun onAdd(dish: DishDetail, count: Int) {
                add(dish, count)
            }

            override fun onDel(dish: DishDetail, count: Int) {
                del(dish, count)
            }
        })
        mSmartRef.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-to-refresh resets to type 35 and reloads all three data sets.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                currentType = 35
                mConstraintReserve.visibility = View.VISIBLE
                accessWeb()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }
        })
    }

    /**
     * True when the permission string is an entry of the "urls" set saved in SPStaticUtils.
     */
    private fun isHavePermission(permission: String): Boolean {
        val urls = SPStaticUtils.getStringSet("urls")
        for (url in urls) {
            if (permission == url) {
                return true
            }
        }
        return false
    }

    /**
     * Requests the full dish list filtered by status "1"; the response arrives in showAll.
     */
    private fun getDishAll() {
        requestMap.clear()
        requestMap.put("restaurantId", restaurantId)
        requestMap.put("status", "1")
        mPresenter.getDishList(requestMap)

    }

    /**
     * Clearing isFirstLoad here lets onResume reload on later returns. The type id follows
     * currentType: "2" for 36 and "1" otherwise.
     */
    private fun getShopCar() {
        isFirstLoad = false
        requestMap.clear()
        requestMap["dishesTypeId"] = if (currentType == 36) "2" else "1"
        mPresenter.getShopCar(requestMap)
    }

    /**
     * Builds a JSON-like object of dish id to count; for example, lines (a, 2) and (b, 1) give
     * {"a":2,"b":1}. Both callers return early on an empty list, so the trailing comma is always
     * what gets removed.
     */
    private fun getIds(data: MutableList<ShopCar>?): String {
        val builder = StringBuilder()
        builder.append("{")
        for (shopCar in data!!) {
            builder.append("\"${shopCar.dishes.id}\"")
            builder.append(":")
            builder.append(shopCar.count)
            builder.append(",")
        }
        // 去掉末尾多余的一个字符
        val length = builder.length
        builder.deleteCharAt(length - 1)
        builder.append("}")
        return builder.toString()
    }

    @Subscribe
    fun finishEvent(event: FinishEvent) {
        finish()
    }

    /**
     * 添加商品到购物车
     */
    private fun add(dish: DishDetail, count: Int) {
        // Recording the dish lets the addOrDel callback adjust its count; only the id and type are
        // sent.
        this.currentDish = dish
        requestMap.clear()
        requestMap["dishesId"] = dish.id
        requestMap["dishesTypeId"] = if (currentType == 36) "2" else "1"
        mPresenter.add(requestMap)

    }

    /**
     * Same request shape as add; the presenter's del callback reaches addOrDel with isAdd false.
     */
    private fun del(dish: DishDetail, count: Int) {
        this.currentDish = dish
        requestMap.clear()
        requestMap["dishesId"] = dish.id
        requestMap["dishesTypeId"] = if (currentType == 36) "2" else "1"
        mPresenter.del(requestMap)
    }


    /**
     * Attaches this activity as the view that receives every presenter callback above.
     */
    override fun initPresenterAndView() {
        mPresenter = DinnerTypePresenter()
        mPresenter.attachView(this)
    }

    @SuppressLint("SetTextI18n")
    private fun changeBtnStatue() {
        // Type 36 has four cases: no booking info gives a disabled "去预约". isBooking gives an
        // enabled "已预约". isBooked gives "一键预约" when quickBook is set, and otherwise a "去预约"
        // enabled only with tomorrow lines. Any other state gives a disabled "去预约". Every case
        // except the last-but-one also disables the cart icon.
        if (currentType == 36) {
            mConstraintOperate.visibility = View.VISIBLE
            mTvTomorrowHint.visibility = View.VISIBLE
            mTvPayTomorrowHint.visibility = View.GONE
            if (bookInfo == null) {
                mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", 0)
                mBtnDishRoomOperate.isEnabled = false
                mTVDishCount.visibility = View.GONE
                mTvShopSum.visibility = View.GONE
            } else {
                val bookInfo = bookInfo!!
                if (bookInfo.isBooking) {
                    mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_orange_radius_50)
                    mBtnDishRoomOperate.text = mPresenter.getSpanString("已预约", bookInfo.total)
                    mBtnDishRoomOperate.isEnabled = true
                    mTVDishCount.visibility = View.GONE
                    mTvShopSum.visibility = View.GONE
                    dishTypeRightAdapter.notifyDataSetChanged()
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                    mIVShopCar.isEnabled = false
                } else if (bookInfo.isBooked) {
                    if (bookInfo.quickBook) {
                        mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                        mBtnDishRoomOperate.text = mPresenter.getSpanString("一键预约", bookInfo.total)
                        mBtnDishRoomOperate.isEnabled = true
                        dishTypeRightAdapter.notifyDataSetChanged()
                        mTVDishCount.visibility = View.GONE
                        mTvShopSum.visibility = View.GONE
                        mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                        mIVShopCar.isEnabled = false
                    } else {
                        mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                        mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", bookInfo.total)
                        mBtnDishRoomOperate.isEnabled = shopCarTomorryData.size != 0
                        mTvShopSum.visibility = if (shopCarTomorryData.size != 0) View.VISIBLE else View.GONE
                        mTvShopSum.text = mPresenter.getSpanString("￥" + FormatUtils.formatDouble("##.##", totalPriceTommory))
                        mTVDishCount.visibility = if (shopCarTomorryData.size != 0) View.VISIBLE else View.GONE
                        // The badge shows the sum of line counts; for example, lines with counts 2
                        // and 3 show 5.
                        var total = 0
                        for (shopCar in shopCarTomorryData) {
                            total += shopCar.count
                        }
                        mTVDishCount.text = total.toString()
                        if (shopCarTomorryData.size > 0) {
                            mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                            mIVShopCar.isEnabled = true
                        } else {
                            mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                            mIVShopCar.isEnabled = false
                        }
                    }
                } else {
                    mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", bookInfo.total)
                    mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                    mBtnDishRoomOperate.isEnabled = false
                    mTVDishCount.visibility = View.GONE
                    mTvShopSum.visibility = View.GONE
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                    mIVShopCar.isEnabled = false
                    dishTypeRightAdapter.notifyDataSetChanged()
                }
            }
        } else {
            // Type 38 hides the whole bar and marks the panel closed.
            if (currentType == 38) {
                isShowShopCar = false
                mConstraintOperate.visibility = View.GONE
            } else {
                mConstraintOperate.visibility = View.VISIBLE
                mTvTomorrowHint.visibility = View.GONE
                mTvPayTomorrowHint.visibility = View.GONE
                dishTypeRightAdapter.notifyDataSetChanged()
                mBtnDishRoomOperate.text = mPresenter.getSpanString("去结算", 0)
                mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_red_radius_50)
                mBtnDishRoomOperate.isEnabled = shopCarTodayData.size != 0
                mTvShopSum.visibility = if (shopCarTodayData.size != 0) View.VISIBLE else View.GONE
                mTvShopSum.text = mPresenter.getSpanString("￥" + FormatUtils.formatDouble("##.##", totalPriceToday))
                mTVDishCount.visibility = if (shopCarTodayData.size != 0) View.VISIBLE else View.GONE
                var total = 0
                for (shopCar in shopCarTodayData) {
                    total += shopCar.count
                }
                mTVDishCount.text = total.toString()
                if (shopCarTodayData.size > 0) {
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                } else {
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                }
                // Outside type 36 the cart icon stays enabled even with an empty cart; only its
                // image changes.
                mIVShopCar.isEnabled = true
            }
        }
    }

    /**
     * Dismisses the checkout dialog and unregisters the EventBus subscription made in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialog?.let {
            it.dismiss()
            dialog = null
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Restart and stop are forwarded so the dialog can follow the activity's lifecycle.
     */
    override fun onRestart() {
        super.onRestart()
        dialog?.onActivityRestart()
    }

    override fun onStop() {
        super.onStop()
        dialog?.onActivityStop()
    }
}
