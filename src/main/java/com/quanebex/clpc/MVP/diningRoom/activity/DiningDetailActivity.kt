/*
 * Shows one dish's detail screen: name, price, stock, likes, paged reviews and, unless opened from
 * an order or a share, a cart bar with a checkout or booking button. The dish comes either as a
 * parcelable extra or is fetched by id, and then initDetailView fills the header and starts the
 * review and like requests. The presenter answers through the view callbacks (setDishDetail,
 * showShopCar, setBookInfo, onSuccess, upSuccess and so on). Each callback updates the shared
 * fields and then calls changeBtnStatue, which redraws the whole bottom bar from type, fromType,
 * bookInfo and the cart list for the current type. The text on the operate button is also what its
 * click handler branches on.
 */
package com.quanebex.clpc.MVP.diningRoom.activity

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.quanebex.dialoglib.bottomSheet.BottomSheetDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.rensatra.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.helper.StatusBarHelper
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.network.BaseUrls
import com.quanebex.baselib.network.domain.PageObject
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.image.PreviewPictureActivity
import com.quanebex.baselib.utils.FormatUtils
import com.quanebex.baselib.utils.ImageUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.baselib.utils.ShopAnimUtil
import com.quanebex.baselib.utils.ToastUtils
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.adapter.EvaluateAdapter
import com.quanebex.clpc.MVP.diningRoom.presenter.DiningDetailPresenter
import com.quanebex.clpc.MVP.diningRoom.view.DiningDetailView
import com.quanebex.clpc.MVP.main.activity.MainActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Evaluate
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.quanebex.clpc.eventbus.DishTypeEvent
import com.quanebex.clpc.eventbus.FinishEvent
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_dining_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/main/dish")
class DiningDetailActivity : BaseMVPActivity<DiningDetailPresenter>(), DiningDetailView, View.OnClickListener {

    /**
     * Set in initView from the extra, or later in setDishDetail when only an id was passed. Most
     * handlers read it directly, so they only work once one of those two has run.
     */
    private lateinit var dishDetail: DishDetail
    /**
     * Booking state from the extra or from getBookingInfo. It is only read on the type 36 paths,
     * where null shows a disabled 去预约 button.
     */
    private var bookInfo: BookInfo? = null
    /**
     * Set by a like tap or a cart change. back() then posts DishTypeEvent before finishing, unless
     * the screen was opened from a share.
     */
    private var shouldNotify = false
    private lateinit var evaluateAdapter: EvaluateAdapter
    /**
     * Reviews shown by the adapter. A page-1 load replaces this list and a load-more appends to
     * it, so a load-more needs an earlier page-1 result.
     */
    private var evaluates: MutableList<Evaluate>? = null
    /**
     * Tells onSuccess whether the incoming page is appended or replaces the list. onLoadMore and
     * onRefresh set it before requesting.
     */
    private var isLoadMore = false
    /**
     * Cart total from the last non-empty showShopCar. It is shown in mTvShopSum and sent as
     * orderMoney.
     */
    private var totalPrice = 0.00
    private var dialog: CommonDialog? = null
    /**
     * Cart items for the non-36 types and for type 36, kept apart. Which list is filled, shown and
     * submitted depends on type.
     */
    private var shopCarTodayData = mutableListOf<ShopCar>()
    private var shopCarTomorryData = mutableListOf<ShopCar>()
    /**
     * True while the cart panel is open or was asked to open. While it is true, showShopCar
     * refreshes the panel and addOrDel skips the fly-to-cart animation.
     */
    private var isShowShopCar = false
    /**
     * Set when the join button adds the dish, so addOrDel hides that button once the add succeeds.
     */
    private var isBtn = false
    /**
     * upState is the like state on screen now and upInitState the state the server reported.
     * updateUp compares them to shift the server's likeCount by one.
     */
    private var upState = false
    private var upInitState = false
    /**
     * One reused parameter map. Each request path clears it first, so keys from an earlier call
     * are not sent again.
     */
    private val requestMap = HashMap<String, Any>()

    /**
     * Starts at 35 and is replaced by the "type" extra (default 35), or by -1 once the dish is
     * fetched by id. Only 36 and 38 get their own branches; 36 also selects dishesTypeId "2".
     */
    private var type = 35
    private var fromType = ""
    /**
     * Page bookkeeping taken from the last review response. onLoadMore asks for pageNum + 1 only
     * while pageNum < pages.
     */
    private var pageNum = 1
    private var pages = 1

    /**
     * Both the empty and the network-error states reset the review count to zero and stop any
     * running refresh or load-more animation, so the pull layout is not left spinning.
     */
    override fun showEmpty() {
        mTVEvaluationCount.text = "（0）"
        mStatusDishDetail.showEmpty()
        mSmartDishDetail.finishLoadMore()
        mSmartDishDetail.finishRefresh()
    }

    override fun showNetWorkError() {
        mTVEvaluationCount.text = "（0）"
        mStatusDishDetail.showNetWorkError()
        mSmartDishDetail.finishLoadMore()
        mSmartDishDetail.finishRefresh()
    }

    /**
     * Called when the dish lookup by id fails. The message depends on whether a network is
     * connected, and the screen then closes because it has no dish to show.
     */
    override fun getDishDetailFailure() {
        if (NetworkUtils.isConnected()){
            onError("网络不佳")

        } else {
            onError("网络未连接")
        }
        finish()
    }

    /**
     * After a booking succeeds, the booking info is fetched again for the stored restaurantId.
     * setBookInfo then redraws the bar, for example switching the button to 已预约.
     */
    override fun bookSuccess() {
        ToastUtils.showCustom(mContext, R.layout.view_dish_toast)
        requestMap.clear()
        val restaurantId = SPUtils.getInstance().getString("restaurantId")
        requestMap["restaurantId"] = restaurantId
        mPresenter.getBookingInfo(requestMap)
    }

    /**
     * Result of the lookup by id. Setting type to -1 makes the bar and cart requests take the
     * non-36 path. The cart is then loaded, because onResume ran before dishDetail existed and
     * skipped it.
     */
    override fun setDishDetail(obj: DishDetail?) {
        if (obj == null) {
            finish()
        } else {
            this.dishDetail = obj
            type = -1
            initDetailView()
            getShopCar()
        }
    }

    /**
     * After an add or delete on the server, the fly-to-cart animation runs only for adds while the
     * panel is closed. The cart is then reloaded so counts and totals come from the server.
     */
    override fun addOrDel(isAdd: Boolean) {
        if (isAdd && !isShowShopCar) {
            ShopAnimUtil().addCart(mIVDish, mIVShopCar, mConstraintLayoutDishDetail, mContext)
        }
        if (isBtn) {
            mBtnJoinShoppingCar.visibility = View.GONE
            isBtn = false
        }
        getShopCar()
    }

    /**
     * Initial like state from getIsUp. Both fields are set here, which makes this the baseline
     * that updateUp measures later toggles against.
     */
    override fun isUp(isUp: Boolean) {
        upState = isUp
        upInitState = isUp
        if (isUp) {
            mIVUp.setImageResource(R.mipmap.icon_dish_up)
        } else {
            mIVUp.setImageResource(R.mipmap.icon_dish_unup)
        }
    }

    private fun updateCount(count: Int) {
        mTVUpCount.text = count.toString()
    }

    /**
     * Cart result for the current type. For type 36 nothing is drawn while a booking exists
     * (isBooking) or the booking window is closed (!isBooked). Otherwise the list for this type is
     * stored, dishDetail.selectCount is synced from it, the bar is redrawn and the panel is shown
     * or hidden.
     */
    override fun showShopCar(obj: ShopCarParent?) {
        if (bookInfo != null && type == 36) {
            if (bookInfo!!.isBooking) {
                //已预约
                return
            } else if (!bookInfo!!.isBooked) {
                //没有预约
                return
            }
        }
        // An empty or missing list clears the stored cart for this type, shows the join button and
        // closes the panel. totalPrice keeps its last value, but the bar hides the sum because the
        // list is empty.
        if (obj == null || obj.list == null || obj.list!!.size == 0) {
            LogUtils.e(obj?.list)
            mAnimShopBtn.visibility = View.GONE
            mBtnJoinShoppingCar.visibility = View.VISIBLE
            if (type == 36) {
                shopCarTomorryData.clear()
            } else {
                shopCarTodayData.clear()
            }
            isShowShopCar = false
        } else {
            totalPrice = obj.totalPrice
            // Copies this dish's quantity from the cart into selectCount, so the add/remove
            // control starts from the server's count.
            obj.list!!.forEach { dish ->
                if (dishDetail.id == dish.dishes.id) {
                    dishDetail.selectCount = dish.count
                }
            }

            if (type == 36) {
                shopCarTomorryData.clear()
                shopCarTomorryData.addAll(obj.list!!)
            } else {
                shopCarTodayData.clear()
                shopCarTodayData.addAll(obj.list!!)
            }

        }
        // The bar is redrawn before the panel so counts and button state match the list that was
        // just stored.
        changeBtnStatue()
        if (isShowShopCar) {
            mConstraintShopCar.visibility = View.VISIBLE
            if (type == 36) {
                if (shopCarTomorryData.size > 0) {
                    mTvTomorrowHint.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.VISIBLE
                    // The panel is only filled when the list for this type has items. With an open
                    // panel and an empty list, the panel keeps its last content.
                    mPresenter.showShopCar(mConstraintShopCar, shopCarTomorryData, mTVClearAll, mLLShopCar, mConstraintShopCarContent)
                }
            } else {
                if (shopCarTodayData.size > 0) {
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
     * Closes the cart panel. For type 36 the booking-time hint comes back in place of the payment
     * hint that shows while the panel is open.
     */
    private fun hideShopCar() {
        if (type == 36) {
            mTvTomorrowHint.visibility = View.VISIBLE
            mTvPayTomorrowHint.visibility = View.GONE
        } else {
            mTvTomorrowHint.visibility = View.GONE
            mTvPayTomorrowHint.visibility = View.GONE
        }
        isShowShopCar = false
        mConstraintShopCar.visibility = View.GONE
    }

    override fun setBookInfo(obj: BookInfo) {
        bookInfo = obj
        changeBtnStatue()
    }

    /**
     * onAdd and onDel come from the cart panel's item controls. The count is passed along, but
     * only the dish id and type reach the request.
     */
    override fun onAdd(dish: DishDetail, count: Int) {
        add(dish, count)
    }

    override fun onDel(dish: DishDetail, count: Int) {
        del(dish, count)
    }

    override fun clearAll() {
        requestMap.clear()
        mPresenter.clear(requestMap)
    }

    /**
     * Empties both local carts after the server clears the cart and redraws the bar. The panel
     * itself is not closed here.
     */
    override fun clearAllSuccess() {
        shopCarTodayData.clear()
        shopCarTomorryData.clear()
        isShowShopCar = false
        changeBtnStatue()
    }

    /**
     * Flips the like icon and upState after the server accepts the toggle. The count set by
     * updateCount is then replaced by updateUp. Example: likeCount 10, initially liked, unliking
     * leaves upState false, so 9 is shown.
     */
    override fun upSuccess() {
        if (upState) {
            mIVUp.setImageResource(R.mipmap.icon_dish_unup)
            updateCount(dishDetail.likeCount)
            upState = false
        } else {
            mIVUp.setImageResource(R.mipmap.icon_dish_up)
            updateCount(dishDetail.likeCount + 1)
            upState = true
        }
        updateUp()
    }

    /**
     * Displayed likes = server likeCount adjusted by how the current state differs from the
     * initial one. Initially liked and now unliked shows likeCount - 1; initially unliked and now
     * liked shows likeCount + 1; otherwise likeCount.
     */
    private fun updateUp() {
        if (upInitState) {
            //初始为真
            if (upState) {
                //现在真
                mTVUpCount.text = dishDetail.likeCount.toString()
            } else {
                //现在假
                mTVUpCount.text = (dishDetail.likeCount - 1).toString()
            }
        } else {
            //初始假
            if (upState) {
                //现在真
                mTVUpCount.text = (dishDetail.likeCount + 1).toString()
            } else {
                mTVUpCount.text = dishDetail.likeCount.toString()
            }
        }
    }

    /**
     * On failure upState is unchanged, so the icon and count are put back to match it, undoing any
     * visual change.
     */
    override fun upFailure() {
        if (upState) {
            mIVUp.setImageResource(R.mipmap.icon_dish_up)
        } else {
            mIVUp.setImageResource(R.mipmap.icon_dish_unup)
        }
        updateUp()
    }

    /**
     * Adds one of this dish for the current cart type ("2" for type 36, "1" otherwise). The count
     * argument is not sent; the server result arrives through addOrDel.
     */
    private fun add(it: DishDetail, count: Int) {
        requestMap.clear()
        requestMap["dishesId"] = it.id
        requestMap["dishesTypeId"] = if (type == 36) "2" else "1"
        mPresenter.add(requestMap)
    }

    private fun del(it: DishDetail, count: Int) {
        requestMap.clear()
        requestMap["dishesId"] = it.id
        requestMap["dishesTypeId"] = if (type == 36) "2" else "1"
        mPresenter.del(requestMap)
    }

    /**
     * Builds a JSON-like object of dish id to quantity from the cart. Trailing comma is cut off;
     * for items a×2 and b×1 it returns {"a":2,"b":1}. Both callers check that the list is not
     * empty first.
     */
    private fun getIds(data: MutableList<ShopCar>): String {
        var ids = "{"
        data.forEach {
            ids += ("\"" + it.dishes.id + "\":" + it.count + ",")
        }
        ids = ids.substring(0, ids.length - 1)
        return "$ids}"
    }

    /**
     * Redraws the whole bottom bar from fromType, type, bookInfo and the stored cart. Button
     * labels set here must stay in step with the text checks in the mBtnDishRoomOperate click
     * handler, which picks the action by label.
     */
    private fun changeBtnStatue() {
        // Screens opened from an order or a share never show cart or booking controls, whatever
        // type is.
        when (fromType) {
            "order" -> {
                isShowShopCar = false
                mConstraintOperate.visibility = View.GONE
                mAnimShopBtn.visibility = View.GONE
                mBtnJoinShoppingCar.visibility = View.GONE
                return
            }
            "share" -> {
                isShowShopCar = false
                mConstraintOperate.visibility = View.GONE
                mAnimShopBtn.visibility = View.GONE
                mBtnJoinShoppingCar.visibility = View.GONE
                return
            }
        }
        when (type) {
            36 -> {
                mConstraintOperate.visibility = View.VISIBLE
                mTvTomorrowHint.visibility = View.VISIBLE
                mTvPayTomorrowHint.visibility = View.GONE
                // Without booking info, type 36 shows a disabled 去预约 button and hides every cart
                // control and hint.
                if (bookInfo == null) {
                    mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", 0)
                    mBtnDishRoomOperate.isEnabled = false
                    mTVDishCount.visibility = View.GONE
                    mTvShopSum.visibility = View.GONE
                    mAnimShopBtn.visibility = View.GONE
                    mBtnJoinShoppingCar.visibility = View.GONE
                    mTvPayTomorrowHint.visibility = View.GONE
                    mTvTomorrowHint.visibility = View.GONE
                    return
                }
                // The booking-window text is only replaced when a start time exists; a missing end
                // time shows 暂无.
                if (!bookInfo!!.bookingTimeStart.isNullOrEmpty()) {
                    mTvTomorrowHint.text = "菜品预约时间：${bookInfo!!.bookingTimeStart
                            ?: "暂无"}-${bookInfo!!.bookingTimeEnd ?: "暂无"}"
                    mTvPayTomorrowHint.text = "菜品预约时间：${bookInfo!!.bookingTimeStart
                            ?: "暂无"}-${bookInfo!!.bookingTimeEnd ?: "暂无"}"
                }

                // An existing booking enables the button as 已预约 with the booked total and locks
                // the cart icon. The click handler then opens the dining list.
                if (bookInfo!!.isBooking) {
                    mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_orange_radius_50)
                    mBtnDishRoomOperate.text = mPresenter.getSpanString("已预约", bookInfo!!.total)
                    mBtnDishRoomOperate.isEnabled = true
                    mTVDishCount.visibility = View.GONE
                    mTvShopSum.visibility = View.GONE
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                    mIVShopCar.isEnabled = false
                    mAnimShopBtn.visibility = View.GONE
                    mBtnJoinShoppingCar.visibility = View.GONE
                } else {
                    if (bookInfo!!.isBooked) {
                        //进行预约时间
                        if (bookInfo!!.quickBook) {
                            mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_orange_radius_50)
                            mAnimShopBtn.visibility = View.GONE
                            mBtnJoinShoppingCar.visibility = View.GONE
                            mBtnDishRoomOperate.text = mPresenter.getSpanString("一键预约", bookInfo!!.total)
                            mBtnDishRoomOperate.isEnabled = true
                            mTVDishCount.visibility = View.GONE
                            mTvShopSum.visibility = View.GONE
                            mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                            mIVShopCar.isEnabled = false
                        } else {
                            // Booking through the cart: the add/remove control shows this dish's
                            // quantity from the type 36 cart, and the join button appears only if
                            // the dish is not in it.
                            shopCarTomorryData.forEach { dish ->
                                if (dishDetail.id == dish.dishes.id) {
                                    dishDetail.selectCount = dish.count
                                    mAnimShopBtn.setCount(dish.count)
                                }
                            }
                            val mutableList = shopCarTomorryData.toMutableList()
                            mutableList.filter { it.dishes.id == dishDetail.id }.apply {
                                mBtnJoinShoppingCar.visibility = if (isEmpty()) View.VISIBLE else View.GONE
                                mAnimShopBtn.visibility = if (isEmpty()) View.GONE else View.VISIBLE

                            }
                            mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                            mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", bookInfo!!.total)
                            // 去预约 is enabled only when the cart has items. The click handler also
                            // returns early on an empty cart.
                            mBtnDishRoomOperate.isEnabled = shopCarTomorryData.size != 0
                            mTvShopSum.visibility = if (shopCarTomorryData.size != 0) View.VISIBLE else View.GONE
                            mTvShopSum.text = mPresenter.getSpanString("￥${FormatUtils.formatDouble("##.##", totalPrice)}")
                            mTVDishCount.visibility = if (shopCarTomorryData.size != 0) View.VISIBLE else View.GONE
                            // Badge shows total units, not distinct dishes; for counts 2 and 3 it
                            // shows 5.
                            mTVDishCount.text = shopCarTomorryData.map { it.count }.sum().toString()
                            if (shopCarTomorryData.size > 0) {
                                mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                                mIVShopCar.isEnabled = true
                            } else {
                                mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                                mIVShopCar.isEnabled = false
                            }
                        }
                    } else {
                        // Outside the booking window every control is shown but disabled.
                        mAnimShopBtn.visibility = View.GONE
                        mBtnJoinShoppingCar.visibility = View.GONE
                        mBtnDishRoomOperate.text = mPresenter.getSpanString("去预约", bookInfo!!.total)
                        mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.btn_dish_room)
                        mBtnDishRoomOperate.isEnabled = false
                        mTVDishCount.visibility = View.GONE
                        mTvShopSum.visibility = View.GONE
                        mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                        mIVShopCar.isEnabled = false
                    }
                }
            }
            // Type 38 hides the operate bar and both cart controls, like the order and share
            // cases. Unlike them, it does not return early; nothing else follows in this branch.
            38 -> {
                isShowShopCar = false
                mConstraintOperate.visibility = View.GONE
                mAnimShopBtn.visibility = View.GONE
                mBtnJoinShoppingCar.visibility = View.GONE
            }
            else -> {
                // Default path for direct ordering: the red 去结算 button is enabled only with items
                // in the non-36 cart. The cart icon stays enabled even when the cart is empty.
                mConstraintOperate.visibility = View.VISIBLE
                mTvTomorrowHint.visibility = View.GONE
                mTvPayTomorrowHint.visibility = View.GONE
                mBtnDishRoomOperate.text = mPresenter.getSpanString("去结算", 0)
                mBtnDishRoomOperate.background = ResourceUtils.getDrawable(R.drawable.solid_red_radius_50)
                mBtnDishRoomOperate.isEnabled = shopCarTodayData.size != 0
                mTvShopSum.visibility = if (shopCarTodayData.size != 0) View.VISIBLE else View.GONE
                mTvShopSum.text = mPresenter.getSpanString("￥${FormatUtils.formatDouble("##.##", totalPrice)}")
                mTVDishCount.visibility = if (shopCarTodayData.size != 0) View.VISIBLE else View.GONE
                mTVDishCount.text = shopCarTodayData.map { it.count }.sum().toString()
                if (shopCarTodayData.size > 0) {
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car)
                } else {
                    mIVShopCar.setImageResource(R.mipmap.icon_shop_car_unclick)
                }
                mIVShopCar.isEnabled = true
                // Same sync as the type 36 branch, using the non-36 cart: quantity into the
                // add/remove control, and the join button only when this dish is absent.
                shopCarTodayData.forEach { dish ->
                    if (dishDetail.id == dish.dishes.id) {
                        dishDetail.selectCount = dish.count
                        mAnimShopBtn.setCount(dish.count)
                    }
                }
                val mutableList = shopCarTodayData.toMutableList()
                mutableList.filter { it.dishes.id == dishDetail.id }.apply {
                    mBtnJoinShoppingCar.visibility = if (isEmpty()) View.VISIBLE else View.GONE
                    mAnimShopBtn.visibility = if (isEmpty()) View.GONE else View.VISIBLE
                }

            }
        }
    }


    override fun onBackPressed() {
        back()
    }

    /**
     * A screen opened from a share starts MainActivity before finishing, so the user has somewhere
     * to return to. Otherwise a change made here (shouldNotify) is broadcast with DishTypeEvent so
     * other screens can reload.
     */
    private fun back() {
        if (TextUtils.equals(fromType, "share")) {
            startActivity(Intent(mContext, MainActivity::class.java))
        } else if (shouldNotify) {
            EventBus.getDefault().post(DishTypeEvent())
        }
        finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mIVBack -> {
                back()
            }
            R.id.mIVShare -> {
                showShareSelectDialog()
            }
            R.id.mConstraintEvaluate -> {
                startActivity(Intent(mContext, SingleEvaluateActivity::class.java).putExtra("dishDetail", dishDetail).putExtra("type", "dish"))
            }
            // The cart icon area and the total both toggle the panel. Opening sets isShowShopCar
            // before reloading, so showShopCar fills and shows it when the data arrives.
            R.id.mConstraintOperate1 -> {
                if (isShowShopCar) {
                    hideShopCar()
                } else {
                    isShowShopCar = true
                    getShopCar()
                }
            }
            R.id.mTvShopSum -> {
                if (isShowShopCar) {
                    hideShopCar()
                } else {
                    isShowShopCar = true
                    getShopCar()
                }
            }
            // A like tap sends make "1" to like or "0" to cancel, chosen by the current upState.
            // The result comes back in upSuccess or upFailure.
            R.id.mIVUp -> {
                shouldNotify = true
                if (!upState) {
                    requestMap.clear()
                    requestMap["dataId"] = dishDetail.id
                    requestMap["make"] = "1"
                    requestMap["operate"] = "like"
                    requestMap["type"] = "dishes"
                    mPresenter.up(requestMap)
                } else {
                    requestMap.clear()
                    requestMap["dataId"] = dishDetail.id
                    requestMap["make"] = "0"
                    requestMap["operate"] = "like"
                    requestMap["type"] = "dishes"
                    mPresenter.cancelUp(requestMap)
                }
            }
            // Adds the dish with count 0 (the count is not sent) and sets isBtn so addOrDel hides
            // the join button after the server confirms.
            R.id.mBtnJoinShoppingCar -> {
                add(dishDetail, 0)
                isBtn = true
            }
        }
    }

    /**
     * Looks for an exact match of permission in the string set stored under "urls".
     */
    private fun isHavePermission(permission: String): Boolean {
        //查看么是否含有权限
        val urls = SPStaticUtils.getStringSet("urls")
        urls.forEach {
            if (permission == it) {
                return true
            }
        }
        return false
    }

    /**
     * Tags given to the share sheet items and mapped to the three send scenes in shareWeiChat.
     */
    val TAG_SHARE_WECHAT_FRIEND = 0

    val TAG_SHARE_WECHAT_MOMENT = 1

    val TAG_SHARE_WECHAT_FAVORATE = 2

    /**
     * Shows a bottom grid with three share targets. The click handler closes the sheet, casts the
     * item view's tag to Int and passes it to shareWeiChat.
     */
    private fun showShareSelectDialog() {
        BottomSheetDialog.BottomGridSheetBuilder(mContext)
                .addItem(R.mipmap.icon_more_operation_share_friend, getString(R.string.share_wechat), TAG_SHARE_WECHAT_FRIEND, 0)
                .addItem(R.mipmap.icon_wechat_friend, "朋友圈", TAG_SHARE_WECHAT_MOMENT, 0)
                .addItem(R.mipmap.icon_wechat_favorate, "收藏", TAG_SHARE_WECHAT_FAVORATE, 0)
                .setOnSheetItemClickListener { dialog, itemView ->
                    dialog.dismiss()
                    shareWeiChat(itemView.tag as Int)
                }.build().show()
    }


    /**
     * Builds a webpage share pointing at dish.html with the configured port and this dish's id,
     * titled with the dish name. The thumbnail is either the first dish image or the app logo. The
     * request is sent only once thumbnail bytes are set.
     */
    private fun shareWeiChat(tag: Int) {
        val api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID")
        api.registerApp("YOUR_WECHAT_APP_ID")
        val wxWebpageObject = WXWebpageObject()
        wxWebpageObject.webpageUrl = "${BaseUrls.base_lucky_url}/dish.html?port=${BaseUrls.base_lucky_port}&id=${dishDetail.id}"
        val wxMediaMessage = WXMediaMessage(wxWebpageObject)
        wxMediaMessage.title = dishDetail.name
        wxMediaMessage.description = getString(R.string.welcome_to_quanebex)
        if (dishDetail.imageList != null && dishDetail.imageList!!.size > 0) {
            // The first image is loaded at 80×80, centre-cropped. The request is built and sent
            // inside onResourceReady, so if loading never completes nothing is shared.
            Glide.with(mContext).load("${BaseUrls.base_file_url}${dishDetail.imageList!![0]}").centerCrop().into(object : CustomTarget<Drawable>(80, 80) {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    wxMediaMessage.thumbData = ImageUtils.drawable2Bytes(resource, Bitmap.CompressFormat.PNG)
                    val req = SendMessageToWX.Req()
                    // transaction is the current time in milliseconds, giving each request its own
                    // id.
                    req.transaction = System.currentTimeMillis().toString() + ""
                    req.message = wxMediaMessage
                    // A tag not matching any of the three constants leaves scene at the request's
                    // default.
                    when (tag) {
                        TAG_SHARE_WECHAT_FRIEND -> {
                            req.scene = SendMessageToWX.Req.WXSceneSession
                        }
                        TAG_SHARE_WECHAT_MOMENT -> {
                            req.scene = SendMessageToWX.Req.WXSceneTimeline
                        }
                        TAG_SHARE_WECHAT_FAVORATE -> {
                            req.scene = SendMessageToWX.Req.WXSceneFavorite
                        }
                    }
                    api.sendReq(req)
                }
            })
        } else {
            // Without dish images, the logo is decoded, scaled to 108×108 and used as the
            // thumbnail, and the request is sent right away.
            wxMediaMessage.thumbData = ImageUtils.bitmap2Bytes(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, R.mipmap.logo), 108, 108, true), Bitmap.CompressFormat.PNG)
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString() + ""
            req.message = wxMediaMessage
            when (tag) {
                TAG_SHARE_WECHAT_FRIEND -> {
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }
                TAG_SHARE_WECHAT_MOMENT -> {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                }
                TAG_SHARE_WECHAT_FAVORATE -> {
                    req.scene = SendMessageToWX.Req.WXSceneFavorite
                }
            }
            api.sendReq(req)
        }
    }

    /**
     * Registers for events (undone in onDestroy) and sets up the review list. It then takes one of
     * two entry paths: an "id" extra fetches the dish from the server and continues in
     * setDishDetail, otherwise the dish, type and bookInfo come from extras.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
        StatusBarHelper.fullScreen(this)
        // Below API 19 the toolbar's padding is cleared.
        if (Build.VERSION.SDK_INT < 19) {
            mToolbar.setPadding(0, 0, 0, 0)
        }
        fromType = intent.getStringExtra("fromType")
        evaluateAdapter = EvaluateAdapter(mContext)
        mRecyclerDishDetail.adapter = evaluateAdapter
        mRecyclerDishDetail.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        //目前不能同时传递dishDetail与id
        if (intent.hasExtra("id")) {

            val id = intent.getStringExtra("id")
            requestMap.clear()
            requestMap["id"] = id
            mPresenter.getDishDetail(requestMap)
        } else {
            // Without a dish parcelable the screen closes, since every later step reads
            // dishDetail.
            this.dishDetail = intent.getParcelableExtra("dishDetail")
            type = intent.getIntExtra("type", 35)
            bookInfo = intent.getParcelableExtra("bookInfo")
            if (dishDetail == null) {
                finish()
                return
            }
            initDetailView()
        }

    }

    /**
     * Fills the header from dishDetail, draws the bar, loads the first image when present, then
     * requests review page 1 and the like state. It is run on both entry paths.
     */
    private fun initDetailView() {
        mTVDishName.text = dishDetail.name
        updateCount(dishDetail.likeCount)
        mTVDishPrice.text = mPresenter.getSpanString("￥${dishDetail.actualPrice}")
        mTVSurplus.text = "剩余${dishDetail.num}份"
        changeBtnStatue()
        if (dishDetail.imageList != null && dishDetail.imageList!!.size > 0) {
            mContext.setImage(mIVDish, dishDetail.imageList!![0], R.mipmap.icon_default, R.mipmap.icon_default)
        }
        getEvaluate(1)
        val params = HashMap<String, Any>()
        params["dataId"] = dishDetail.id
        mPresenter.getIsUp(params)
    }

    /**
     * The cart is reloaded on every return once the dish is known, so changes made on other
     * screens show up here.
     */
    override fun onResume() {
        super.onResume()
        if (::dishDetail.isInitialized) {
            getShopCar()
        }
    }

    /**
     * Cart request for the current type ("2" for type 36, "1" otherwise). The answer comes back in
     * showShopCar.
     */
    private fun getShopCar() {
        val params = HashMap<String, Any>()
        params["dishesTypeId"] = if (type == 36) "2" else "1"
        mPresenter.get(params)
    }

    /**
     * Requests one page of 10 reviews for this dish. Both refresh and load-more go through here,
     * and onSuccess handles the result.
     */
    private fun getEvaluate(pageNum: Int) {
        if (dishDetail != null) {
            val pageRequest = HashMap<String, Any>()
            pageRequest["dataId"] = dishDetail.id
            pageRequest["type"] = "dishes"
            pageRequest["pageNum"] = pageNum
            pageRequest["pageSize"] = "10"
            mPresenter.getEvaluate(pageRequest)
        }
    }

    override fun initListener() {
        mConstraintEvaluate.setOnClickListener(this)
        mBtnJoinShoppingCar.setOnClickListener(this)
        // Tapping the header image opens the full gallery at the first picture; with no images it
        // does nothing.
        mIVDish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dishDetail.imageList != null && dishDetail.imageList!!.size > 0) {
                    PreviewPictureActivity.launch(mContext, dishDetail.imageList!!, 0)
                }
            }
        })
        mIVUp.setOnClickListener(this)
        // Picks the action from the button's current label, as set by changeBtnStatue. 去结算 creates
        // an order from the non-36 cart through a dialog kept for lifecycle calls. 去预约 books the
        // type 36 cart. 一键预约 books with only restaurantId. 已预约 opens the dining list.
        mBtnDishRoomOperate.clickWithTrigger {
            if (mBtnDishRoomOperate.text.toString().contains("去结算")) {
                if (shopCarTodayData.size == 0)
                    return@clickWithTrigger
                val map = HashMap<String, Any>()
                map["appointment"] = "0"
                map["orderMoney"] = totalPrice
                map["ids"] = getIds(shopCarTodayData)
                // Checkout reads restaurantId through SPStaticUtils, while the booking paths use
                // SPUtils.getInstance().
                val restaurantId = SPStaticUtils.getString("restaurantId")
                map["restaurantId"] = restaurantId
                dialog = mPresenter.addOrder(map, totalPrice.toFloat())
            } else if (mBtnDishRoomOperate.text.toString().contains("去预约")) {
                if (shopCarTomorryData.size == 0) {
                    return@clickWithTrigger
                }
                requestMap.clear()
                val restaurantId = SPUtils.getInstance().getString("restaurantId")
                requestMap["restaurantId"] = restaurantId
                requestMap["ids"] = getIds(shopCarTomorryData)
                requestMap["orderMoney"] = totalPrice
                mPresenter.bookSomeThing(requestMap)
            } else if (mBtnDishRoomOperate.text.toString().contains("一键预约")) {
                requestMap.clear()
                val restaurantId = SPUtils.getInstance().getString("restaurantId")
                requestMap["restaurantId"] = restaurantId
                mPresenter.booked(requestMap)
            } else if (mBtnDishRoomOperate.text.toString().contains("已预约")) {
                DiningListActivity.launch(mContext, isHavePermission("restaurantManager"), false)
            }
        }
        mIVBack.setOnClickListener(this)
        mIVShare.setOnClickListener(this)
        mConstraintOperate1.setOnClickListener(this)
        mTvShopSum.setOnClickListener(this)
        mConstraintShopCar.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideShopCar()
            }
        })
        // Add/remove control: adds are blocked with a toast when offline, while removes are always
        // sent. Both mark shouldNotify. The failure callbacks are left empty.
        mAnimShopBtn.setOnAddDelListener(object : IOnAddDelListener {
            override fun onAddSuccess(count: Int) {
                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showShort("网络未连接")
                    return
                }
                add(dishDetail, count)
                shouldNotify = true
            }

            override fun onDelSuccess(count: Int) {
                del(dishDetail, count)
                shouldNotify = true
            }

            override fun onAddFailed(count: Int, failType: IOnAddDelListener.FailType?) {

            }

            override fun onDelFailed(count: Int, failType: IOnAddDelListener.FailType?) {

            }
        })

        // Expanded (offset 0) restores full-screen status bar and fully collapsed switches to
        // light mode. In between, the title fades in with scroll: offset -150 over range 300 gives
        // alpha 0.5.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
                if (offset == 0) {
                    //完全展开的时候 为透明
                    StatusBarHelper.fullScreen(this@DiningDetailActivity)
                } else if (abs(offset) >= mAppBarLayout.totalScrollRange) {
                    //折叠
                    StatusBarHelper.setStatusBarLightMode(mContext)
                } else {
                    mTitle.alpha = ((abs(offset.toDouble()).toDouble()) / (mAppBarLayout.totalScrollRange * 1.0)).toFloat()
                }
            }
        })
        mSmartDishDetail.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // pageNum and pages come from the last response, so with page 1 of 3 loaded this asks
            // for page 2. On the last page it only shows a toast and stops the loading animation.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                isLoadMore = true
                if (pageNum < pages) {
                    LogUtils.e(pageNum, pages)
                    getEvaluate(pageNum + 1)
                } else {
                    Toast.makeText(this@DiningDetailActivity, "没有更多了", Toast.LENGTH_SHORT).show()
                    mSmartDishDetail.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                isLoadMore = false
                getEvaluate(1)
            }
        })
    }

    override fun initPresenterAndView() {
        mPresenter = DiningDetailPresenter()
        mPresenter.attachView(this)
    }

    /**
     * Review page result. The status view is switched to content and both pull animations are
     * stopped. Total, pageNum and pages are recorded, then the list is replaced or appended
     * depending on isLoadMore. A null list leaves the adapter as it was.
     */
    override fun onSuccess(any: Any) {
        mStatusDishDetail.showContent()
        mSmartDishDetail.finishLoadMore()
        mSmartDishDetail.finishRefresh()
        any as PageObject<Evaluate>
        pageNum = any.pageNum
        pages = any.pages
        mTVEvaluationCount.text = "（${any.total}）"
        if (any.list != null) {
            if (isLoadMore) {
                evaluates!!.addAll(any.list!!)
            } else {
                evaluates = any.list
            }
            evaluateAdapter.setData(evaluates!!)
            evaluateAdapter.notifyDataSetChanged()
        }
    }

    override fun showCount(int: String) {
    }

    override fun initLayout(): Int {
        return R.layout.activity_dining_detail
    }

    /**
     * The order dialog from addOrder is told about restart and stop, and is dismissed with the
     * activity so it does not outlive it.
     */
    override fun onRestart() {
        super.onRestart()
        dialog?.onActivityRestart()
    }

    override fun onStop() {
        super.onStop()
        dialog?.onActivityStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        // Matches the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Posted from elsewhere when a review changes: reloads page 1. If the event reports a win for
     * type "dishes", a dialog shows the integrals.
     */
    @Subscribe
    fun refreshEvaluate(event: RefDishEvaluateEvent) {
        if (dishDetail != null) {
            isLoadMore = false
            getEvaluate(1)
            if (event.lucky?.isWinning == true && TextUtils.equals(event.type!!, "dishes")) {
                LuckyDialog.Builder(this).setIntergral(event.lucky!!.integrals.toString()).build()
            }
        }
    }

    /**
     * Any FinishEvent closes this screen, whatever state it is in.
     */
    @Subscribe
    fun finishEvent(event: FinishEvent) {
        finish()
    }
}
