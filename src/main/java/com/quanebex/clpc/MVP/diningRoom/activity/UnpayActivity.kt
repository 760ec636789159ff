/*
 * Shows a dining-room menu in a two-column grid and keeps a cart in step with the presenter.
 * Requesting the menu starts the flow, and each menu result then fetches the cart. Add, delete and
 * clear requests go through the presenter and come back as addOrDelResult or clearAllResult, which
 * refetch or reset the cart. onShopCartResult copies the server's counts onto matching dishes,
 * stores the totals and redraws the bottom bar through changeBtnStatue, while isShowShopCar
 * decides whether a cart result opens or hides the cart panel. Submitting sends an id-to-count
 * string, and the dialog the presenter returns is tied to this activity's lifecycle.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.ShopAnimUtil
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.adapter.UnpayMenusAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.UnpayPresenter
import com.quanebex.clpc.MVP.diningRoom.view.UnpayView
import kotlinx.android.synthetic.main.activity_unpay.*

/**
 * 描述:  已点菜单
 */
class UnpayActivity : BaseMVPActivity<UnpayPresenter>(), UnpayView {

    private lateinit var mMenusAdapter: UnpayMenusAdapter
    private var mCommonDialog: CommonDialog? = null
    private var restaurantId = ""
    private var orderdate = ""
    // The dish last added or removed; notifyAdapter uses it to find the menu entry whose
    // selectCount it adjusts.
    private var currentDish: DishDetail? = null
    // Copy of the latest cart list; it is emptied at the start of every cart result and on
    // clearAllResult, and its size gates the order button and the badge.
    private var shopCarData: MutableList<ShopCar> = ArrayList()
    // The three prices are only updated from a non-empty cart result; a nonzero priceSpread makes
    // changeBtnStatue show a two-part price.
    private var totalPrice = 0.0
    private var priceSpread: Double = 0.toDouble()
    private var actualPrice: Double = 0.toDouble()
    override fun onSuccess(any: Any) {}

    override fun initLayout(): Int {
        return R.layout.activity_unpay
    }

    // Sets the bottom bar to its disabled empty state until a cart result arrives. initListener
    // reads restaurantId and orderdate, so they must be loaded here first.
    override fun initView() {
        initTitleBar(mTitleBar, "待支付")
        mTitleBar.addLeftBackImageButton().setOnClickListener { finish() }
        restaurantId = SPUtils.getInstance().getString("restaurantId")
        orderdate = SPStaticUtils.getString("orderDate")
        //初始化菜单列表
        mMenusAdapter = UnpayMenusAdapter(mContext)
        mRecyclerRoom.adapter = mMenusAdapter
        mRecyclerRoom.layoutManager = GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false)
        mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
        mBtnDishRoomOperate.isEnabled = false
        mTVDishCount.visibility = View.GONE
        mTvShopSum.visibility = View.GONE
        mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
        mIVShopCar.isEnabled = false
        mMenusAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
        // Besides wiring listeners, this fires the menu request, whose result then triggers the
        // first cart fetch.
        val parms = HashMap<String, Any>()
        parms["diningDate"] = orderdate
        parms["restaurantId"] = restaurantId
        mPresenter.getMenus(parms)
        // The tapped view becomes the start point of the fly-to-cart animation. Forcing
        // isShowShopCar to false lets addOrDelResult play that animation and makes the following
        // cart result keep the panel hidden.
        mMenusAdapter.addShopCar = { dish, view ->
            from = view
            currentDish = dish
            isShowShopCar = false
            addCar(dish)
        }

        mConstraintOperate.setOnClickListener {
            // Opening the panel always fetches a fresh cart rather than reusing shopCarData; the
            // panel is shown in onShopCartResult.
            if (isShowShopCar) {
                hideShopCar()
            } else {
                isShowShopCar = true
                getShopCart()
            }
        }
        mBtnDishRoomOperate.setOnClickListener {
            if (shopCarData.size == 0) {
                ToastUtils.showShort("购物车为空")
            } else {
                // totalPrice is sent both as orderMoney and as a separate argument, and the
                // returned dialog is kept so the lifecycle methods below can reach it.
                val parms = HashMap<String, Any>()
                parms.put("appointment", "0")
                parms.put("orderMoney", totalPrice)
                parms.put("ids", getIds(shopCarData))
                parms.put("restaurantId", restaurantId)
                mCommonDialog = mPresenter.addOrder(parms, totalPrice)

            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        mCommonDialog?.onActivityRestart()
    }

    override fun onStop() {
        super.onStop()
        mCommonDialog?.onActivityStop()
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog does not outlive the activity.
        mCommonDialog?.dismiss()
        mCommonDialog = null
        super.onDestroy()
    }

    override fun initPresenterAndView() {
        mPresenter = UnpayPresenter()
        mPresenter.attachView(this)
    }


    // Builds a JSON-style object of dish id to count, e.g. ids 5 (count 2) and 9 (count 1) give
    // {"5":2,"9":1}. The substring drops the trailing comma, and the only caller passes a
    // non-empty list.
    private fun getIds(data: List<ShopCar>): String {
        var str = "{"
        for (bean in data) {
            str += "\"" + bean.dishes.id + "\":" + bean.count + ","
        }
        str = str.substring(0, str.length - 1)
        return "$str}"
    }

    override fun onMenusResult(dishList: List<DishDetail>) {
        mStatusRoom.showContent()
        // The menu list is replaced, then the cart is refetched so that its counts are written
        // onto the new dish objects.
        mMenusAdapter.dishs = null
        mMenusAdapter.dishs = dishList
        mMenusAdapter.notifyDataSetChanged()
        getShopCart()
    }

    private var isShowShopCar = false

    private fun getShopCart() {
        val parms = HashMap<String, Any>()
        // Every cart request in this class (fetch, add, delete, clear) uses dishesTypeId "3".
        parms["dishesTypeId"] = "3"
        mPresenter.getShopCart(parms)
    }

    override fun onShopCartResult(shopCart: ShopCarParent?) {
        // An empty or missing list zeroes every dish count; the stored prices are left as they
        // were, and the sum is hidden because the list is empty.
        shopCarData.clear()
        if (shopCart?.list == null || shopCart.list?.size == 0) {
            notifyAdapterClear()
            isShowShopCar = false
        } else {
            // Only dishes found in the cart get the server's count; the others keep their current
            // selectCount.
            mMenusAdapter.dishs?.forEach { dishDetail ->
                shopCart.list!!.forEach {
                    if (dishDetail.id == it.dishes.id) {
                        dishDetail.selectCount = it.count
                    }
                }
            }
            mMenusAdapter.notifyDataSetChanged()
            totalPrice = shopCart?.totalPrice ?: 0.0
            priceSpread = shopCart?.priceSpread ?: 0.0
            actualPrice = shopCart?.actualPrice ?: 0.0
            shopCarData.addAll(shopCart.list!!)

        }
        changeBtnStatue()

        // The panel is filled by the presenter only when there are items; an empty cart while open
        // just leaves the container visible.
        if (isShowShopCar) {
            mConstraintShopCar.visibility = View.VISIBLE
            if (shopCarData.size > 0) {
                mPresenter.showShopCar(mConstraintShopCar, shopCarData, mTVClearAll, mLLShopCar, mConstraintShopCarContent)
            }
        } else {
            hideShopCar()
        }
    }

    private var from: View? = null
    private fun addCar(dish: DishDetail) {
        val parms = HashMap<String, Any>()
        // The !! operators throw if the dish has no id or restaurantId.
        parms["dishesId"] = dish.id!!
        parms["restaurantId"] = dish.restaurantId!!
        parms["dishesTypeId"] = "3"
        mPresenter.addShopCart(parms)
    }

    // The animation plays only for adds started from the menu while the panel is closed.
    // notifyAdapter changes the count locally, and the cart refetch later sets matching dishes to
    // the server's count.
    override fun addOrDelResult(isAdd: Boolean) {
        if (isAdd && !isShowShopCar) {
            ShopAnimUtil().addCart(from, mIVShopCar, mConstraintUnpay, mContext)
        }
        getShopCart()
        notifyAdapter(isAdd)
    }


    override fun onAdd(dish: DishDetail, count: Int) {
        addCar(dish)
        currentDish = dish
    }

    // Unlike addCar, the delete request sends no restaurantId.
    override fun onDel(dish: DishDetail, count: Int) {
        currentDish = dish
        val parms = HashMap<String, Any>()
        parms["dishesId"] = dish.id!!
        parms["dishesTypeId"] = "3"
        mPresenter.delShopCart(parms)
    }

    override fun clearAll() {
        // Reset first so that later cart results keep the panel hidden.
        isShowShopCar = false
        val parms = HashMap<String, Any>()
        parms["dishesTypeId"] = "3"
        mPresenter.clearShopCart(parms)
    }

    override fun clearAllResult() {
        // Totals are not reset here; changeBtnStatue hides the sum anyway because the list is
        // empty.
        shopCarData.clear()
        notifyAdapterClear()
        changeBtnStatue()
    }

    override fun showEmpty() {
        mStatusRoom.showEmpty()
    }

    override fun showNetWorkError() {
        mStatusRoom.showNetWorkError()
    }

    private fun notifyAdapter(isAdd: Boolean) {
        // No-op when no dish has been touched yet. For example, a selectCount of 2 becomes 3 on an
        // add and 1 on a delete.
        if (currentDish != null) {
            mMenusAdapter.dishs?.forEach {
                if (currentDish!!.id == it.id) {
                    if (isAdd)
                        it.selectCount = it.selectCount + 1
                    else
                        it.selectCount = it.selectCount - 1
                }
            }
            changeBtnStatue()
            mMenusAdapter.notifyDataSetChanged()
        }
    }

    private fun notifyAdapterClear() {
        if (mMenusAdapter.dishs == null) return
        mMenusAdapter.dishs!!.forEach {
            it.selectCount = 0
        }
        mMenusAdapter.notifyDataSetChanged()
    }

    private fun hideShopCar() {
        isShowShopCar = false
        mConstraintShopCar.visibility = View.GONE
    }


    private fun changeBtnStatue() {
        mMenusAdapter.notifyDataSetChanged()
        //修改底部数量与状态
        mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_red_radius_50)
        mBtnDishRoomOperate.isEnabled = shopCarData.size != 0
        mTvShopSum.visibility = if (shopCarData.isEmpty()) View.GONE else View.VISIBLE
        // With no spread, a totalPrice of 12.5 shows as ¥12.5, with the digits after the ¥
        // enlarged.
        if (priceSpread == 0.0) {
            mTvShopSum.text = getSpanString("¥" + FormatUtils.formatDouble("##.##", totalPrice))
        } else {
            var todayPrice = FormatUtils.formatDouble("##.##", actualPrice)
            var priceSpread = FormatUtils.formatDouble("##.##", priceSpread)
            mTvShopSum.text = getSpanString2(todayPrice, priceSpread)
        }
        //修改购物车图片状态 与角标数字
        mTVDishCount.text = shopCarData.sumBy { it.count }.toString()
        Log.d("-------------", "changeBtnStatue: ${shopCarData.sumBy { it.count }}")
        if (shopCarData.isNotEmpty()) {
            mTVDishCount.visibility = View.VISIBLE
            mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
            mIVShopCar.isEnabled = true
        } else {
            // INVISIBLE keeps the badge's space, while initView used GONE.
            mTVDishCount.visibility = View.INVISIBLE
            mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
            mIVShopCar.isEnabled = false
        }
    }

    /**
     * 金额数字放大
     */
    private fun getSpanString(txt: String): SpannableStringBuilder {
        // The span starts at index 1 to skip the ¥ sign; the true argument makes 16 a dip size.
        val spanText = SpannableStringBuilder()
        spanText.append(txt)
        spanText.setSpan(AbsoluteSizeSpan(16, true), 1, spanText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spanText
    }

    /**
     * 金额数字放大
     */
    private fun getSpanString2(todayPrice: String, priceSpread: String): SpannableStringBuilder {
        val all = "¥$todayPrice+¥$priceSpread(未预约)"
        val spanText = SpannableStringBuilder()
        spanText.append(all)
        // For todayPrice 12.5 and spread 3 the text is ¥12.5+¥3(未预约). The first span covers
        // indexes 1 to 4 (12.5), and the second starts at length+3 = 7, past the +¥, and covers 3.
        spanText.setSpan(RelativeSizeSpan(1.3f), 1, todayPrice.length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        spanText.setSpan(RelativeSizeSpan(1.3f), todayPrice.length + 3, todayPrice.length + 3 + priceSpread.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return spanText
    }

}
