/*
 * Presenter for the dining-room screen. Each request method calls MainServiceImpl and subscribes a
 * BaseObserver bound to the view and mProvider. The observer reads the response body as text,
 * parses it with JsonUtils into a result envelope, and then calls a DiningRoomView callback or
 * onError. toPay builds a payment dialog with three pages: pay-way selection, confirmation and
 * password entry. All three share one CommonPayPresenter and move between each other through
 * ChangePageListener state codes. showShopCar inflates one cart row per item, and each row's
 * add/delete button reports back to the view.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.ListObject
import com.quanebex.baselib.network.domain.NormalList
import com.quanebex.baselib.network.domain.NormalListObject
import com.quanebex.baselib.network.domain.PageListObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.widget.shopButton.AnimShopButton
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.MVP.diningRoom.view.DiningRoomView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Banner
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DiningListParent
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Restaurant
import com.quanebex.clpc.data.domain.RestaurantPerson
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent

import okhttp3.ResponseBody

class DiningRoomPresenter : BasePresenter<DiningRoomView>() {
    /**
     * Assigned only inside toPay, just before the dialog is built. The pay-way page's state-2
     * callback and the dialog's own listener read it, so reading it before any toPay call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentImp: ConfirmPaymentImp
    private val service = MainServiceImpl()
    /**
     * The view hears about success only when the page list is non-empty. A successful response
     * with a null or empty list calls nothing at all, not even onError.
     */
    fun getRestaurantList(requestMap: HashMap<String, Any>) {
        service.getRestaurantList(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    // OkHttp's ResponseBody.string() consumes the stream, so the body is read
                    // exactly once here, and every onNext below follows the same pattern.
                    val json = t.string()
                    val result: PageListObject<Restaurant>? = JsonUtils.json2PageList(json, Restaurant::class.java)
                    // Comparing with true covers both a failed parse (null result) and a false
                    // result flag, and both go to the error branch.
                    if (result?.result == true) {
                        result.obj?.list?.run {
                            if (this.isNotEmpty()) {
                                // The run block is reached only through a non-null obj.list, so
                                // obj is non-null here.
                                mView.onSuccess(result.obj!!)
                            }
                        }
                    } else {
                        mView.onError("请求失败")
                    }
                }
            }, mProvider)
    }

    /**
     * Shows the view's loading dialog before the request. If parsing returns null, no callback is
     * made. A server failure uses the server's msg, or the generic text when msg is null.
     */
    fun postDiningList(request: Map<String, Any>) {
        mView!!.showDialog()
        service.postDiningList(request)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result: NormalObject<DiningListParent>? = JsonUtils.json2NormalObject(json, DiningListParent::class.java)
                    if (result != null) {
                        if (result.result && result.obj != null) {
                            (mView as DiningRoomView).showList(result.obj!!)
                        } else {
                            mView.onError(result.msg ?: "请求失败")
                        }
                    }
                }
            }, mProvider)
    }

    //获取餐厅详情
    fun getRestaurantDetail(request: HashMap<String, Any>) {
        mView!!.showDialog()
        // A successful response with a null obj calls nothing. Failures report a localized string
        // resource, not the server's message.
        service.getRestaurantDetail(request).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val result = JsonUtils.json2NormalObject(json, Restaurant::class.java)
                if (result != null && result.result) {
                    result.obj?.run {
                        (mView as DiningRoomView).showRestaurant(this)
                    }
                } else {
                    mView.onError(mContext.getString(R.string.main_request_error))
                }
            }
        }, mProvider)
    }

    /**
     * No loading dialog for this call.
     */
    fun getBannerList(requestMap: HashMap<String, Any>) {
        service.getBannerList(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result: ListObject<Banner>? = JsonUtils.json2List(json, Banner::class.java)
                    // On success, the list is passed through even if it is null.
                    if (result?.result == true) {
                        val list = result.obj
                        (mView as DiningRoomView).showBanner(list)
                    } else {
                        mView.onError("请求失败")
                        (mView as DiningRoomView).showBanner(null)
                    }
                }
            }, mProvider)
    }

    /**
     * 获取承载人数
     */
    fun getPersonNum(requestMap: HashMap<String, Any>) {
        // Three outcomes: success shows the data; a parsed failure reports the server msg; a parse
        // failure (null) reports the generic text.
        service.postPersonNum(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val result = JsonUtils.json2NormalObject(json, RestaurantPerson::class.java)
                if (result != null && result.result) {
                    (mView as DiningRoomView).showPersonData(result.obj!!)
                } else if (result != null) {
                    mView.onError(result.msg)
                } else {
                    mView.onError("请求失败")
                }
            }
        }, mProvider)

    }

    /**
     * For example, a successful response with 3 dishes calls setRecommandDish. A successful
     * response with 0 dishes or a null list calls showEmpty. A failed or unparsed response calls
     * both showNetWorkError and onError.
     */
    fun getHomeDish(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        service.postHomeDish(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result: NormalListObject<DishDetail>? = JsonUtils.json2NormalList(json, DishDetail::class.java)
                    if (result != null && result.result) {
                        val list: NormalList<DishDetail>? = result.obj
                        list?.list?.run {
                            if (size > 0) {
                                (mView as DiningRoomView).setRecommandDish(this)
                                // run is inline, so this return leaves onNext itself. That is what
                                // skips the showEmpty call below when dishes exist.
                                return
                            }
                        }
                        (mView as DiningRoomView).showEmpty()
                    } else {
                        (mView as DiningRoomView).showNetWorkError()
                        mView.onError(mContext.getString(R.string.main_request_error))
                    }
                }
            }, mProvider)
    }

    /**
     * Same handling as bookSomeThing but against the booking endpoint. Both report success through
     * the same bookSuccess callback, and failures show the server's message.
     */
    fun booked(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        service.postBooking(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val result = JsonUtils.json2SimpleObject(json)
                if (result != null && result.result) {
                    (mView as DiningRoomView).bookSuccess()

                } else {
                    mView.onError(result.message)
                }
            }
        }, mProvider)

    }

    /**
     * Shares its result handling with booked. Only the service call differs.
     */
    fun bookSomeThing(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        service.postBookingSomeThing(requestMap).execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
            override fun onNext(t: ResponseBody) {
                val json = t.string()
                val result = JsonUtils.json2SimpleObject(json)
                if (result != null && result.result) {
                    (mView as DiningRoomView).bookSuccess()

                } else {
                    mView.onError(result.message)
                }
            }
        }, mProvider)
    }

    /**
     * Only a successful response with a non-null obj reaches the view. Every failure, including a
     * failed parse, is silent.
     */
    fun getBookingInfo(requestMap: HashMap<String, Any>) {
        service.getBookingInfo(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2NormalObject(json, BookInfo::class.java)
                    if (result?.result==true && result.obj != null) {
                        (mView as DiningRoomView).setBookInfo(result.obj!!)
                    }
                }
            }, mProvider)
    }

    /**
     * The rule is parsed into the same BookInfo type as getBookingInfo, and failures are silent.
     */
    fun getBookRule(requestMap: HashMap<String, Any>) {
        service.getBookRule(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2NormalObject(json, BookInfo::class.java)
                    if (result?.result==true) {
                        (mView as DiningRoomView).setBookRule(result.obj!!)
                    }
                }
            }, mProvider)
    }

    /**
     * Only add shows the loading dialog; del and clear do not.
     */
    fun add(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        service.postAddShopCar(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2SimpleObject(json)
                    // The change counts as successful when the flag is true or the message is
                    // empty. For example, result=false with message "" still calls addOrDel(true),
                    // and only a false flag with a non-empty message reaches onError.
                    if (result.result || TextUtils.isEmpty(result.message)) {
                        (mView as DiningRoomView).addOrDel(true)
                    } else {
                        mView.onError(result.message)
                    }
                }
            }, mProvider)
    }

    fun del(requestMap: HashMap<String, Any>) {
        service.postDelShopCar(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2SimpleObject(json)
                    // Same success rule as add, but it reports addOrDel(false) so the view can
                    // tell deletion from addition.
                    if (result.result || TextUtils.isEmpty(result.message)) {
                        (mView as DiningRoomView).addOrDel(false)
                    } else {
                        mView.onError(result.message)
                    }
                }
            }, mProvider)
    }

    fun clear(requestMap: HashMap<String, Any>) {
        service.postClearAll(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2SimpleObject(json)
                    // Same success rule as add and del.
                    if (result.result || TextUtils.isEmpty(result.message)) {
                        (mView as DiningRoomView).clearAllSuccess()
                    } else {
                        mView.onError(result.message)
                    }
                }
            }, mProvider)
    }

    fun getShopCar(requestMap: HashMap<String, Any>) {
        service.postShopCar(requestMap)
            .execute(object : BaseObserver<ResponseBody>(mView as BaseView) {
                override fun onNext(t: ResponseBody) {
                    val json = t.string()
                    val result = JsonUtils.json2NormalObject(json, ShopCarParent::class.java)
                    // A failed parse is reported with a string read through BaseApplication's
                    // context rather than mContext, and onNext stops there.
                    if (result == null) {
                        mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                        return
                    }
                    if (result.result) {
                        // A successful response without a list still calls showShopCar, but with
                        // null, so the view can show an empty cart.
                        if (result.obj?.list != null) {
                            (mView as DiningRoomView).showShopCar(result.obj)
                        } else {
                            (mView as DiningRoomView).showShopCar(null)
                        }
                    } else {
                        // A server failure with an empty msg is silent.
                        if (!TextUtils.isEmpty(result.msg)) {
                            mView.onError(result.msg!!)
                        }
                    }
                }
            }, mProvider)

    }

    /**
     * 调起支付
     */
    fun toPay(activity: Activity, des: String, money: Float, requestMap: HashMap<String, Any>, dialog: CommonDialog) {
        // This one presenter is configured field by field and shared by the selection,
        // confirmation and password pages, so a pay type chosen on one page is seen by the others.
        val presenter = CommonPayPresenter.instanse()
        presenter.mContext = activity
        presenter.requestMap = requestMap
        presenter.money = money
        // Fixed order-type string sent with the payment request.
        presenter.type = "Create_Dish_Order"
        // changePage is a no-op here. This listener only closes the dialog and forwards toasts to
        // the view's onError.
        presenter.changePageListener = object : ChangePageListener {
            override fun changePage(state: Int) {

            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)
            }
        }
        // The confirmation builder is created before the selection page because the selection
        // callback below updates it directly.
        val builder2 = ConfirmPaymentImp.Builder(activity)
            .setCancelable(false)
            .setDes(des)
            .setCommonPayPresenter(presenter)
            .setMoney(money)
        val builder = PayWaySelectImp.Builder(mContext)
            .setMoney(money)
            .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                // Choosing a way stores its group code on the shared presenter and shows it on the
                // confirmation page, which is built later.
                override fun selectWay(way: String, groupCode: GroupCode) {
                    presenter.payType = groupCode.code
                    builder2.setPayWay(groupCode)
                }
            })
            .setChangePageListener(object : ChangePageListener {
                override fun dismiss() {
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun changePage(state: Int) {
                    // State 2 from the selection page returns to the confirmation page.
                    when (state) {
                        2 -> {
                            dialog.updateView(paymentImp)
                        }
                    }
                }

                override fun showToast(msg: String) {
                    mView!!.onError(msg)
                }
            })
        // Receives both builders before either is built, so anything it sets on them is in place
        // when build() runs.
        presenter.getPayWay(builder, builder2)
        val selectImp = builder.build()
        // Password-entry page. Its dismiss also finishes the host activity, which ends the screen
        // once this page closes.
        val mInputPSImp = InputPSImp.Builder(mContext)
            .setChangePageListener(object : ChangePageListener {
                override fun changePage(state: Int) {

                }

                override fun dismiss() {
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                    activity.finish()
                }

                override fun showToast(msg: String) {
                    mView!!.onError(msg)
                }
            })
            .setRandom(true)
            .setMoney(money)
            .setConfirmPayPresenter(presenter)
            .build()

        paymentImp = builder2
            .setChangePageListener(object : ChangePageListener {
                override fun changePage(state: Int) {
                    // Routing from the confirmation page: state 1 opens pay-way selection, state 5
                    // stays put, and every other state opens password entry.
                    when (state) {
                        1 -> dialog.updateView(selectImp)
                        5 -> {
                        }
                        else -> dialog.updateView(mInputPSImp)
                    }
                }

                override fun dismiss() {
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun showToast(msg: String) {
                    mView!!.onError(msg)
                }

            })
            .build()
        // paymentImp is assigned just above, so the confirmation page is the first page the dialog
        // shows.
        dialog.build(paymentImp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun changePage(state: Int) {
                // The dialog's own listener closes the dialog on state 1. Any other state returns
                // to the confirmation page and re-enables its button so the user can submit again.
                if (state == 1) {
                    dialog.dismiss()
                } else {
                    dialog.updateView(paymentImp)
                    paymentImp.btn?.isEnabled = true
                }

            }

            override fun showToast(msg: String) {
                mView!!.onError(msg)
            }
        })
        val window = dialog.window
        // Docks the dialog to the bottom edge with the dialogAnim transition.
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogAnim)
        val m = activity.windowManager
        val d = m.defaultDisplay // 获取屏幕宽、高
        val p = window.attributes // 获取对话框当前的参数值
        p.width = d.width // 宽度设置为屏幕
        // For example, a 1080x1920 display gives a dialog 1080 wide and (1920*0.7).toInt() = 1344
        // high.
        p.height = (d.height * 0.7).toInt() // 高度设置为屏幕的0.7
        // The attributes are assigned back to the window so the new size is applied.
        window.attributes = p
        dialog.show()
    }

    fun addOrder(requestMap: HashMap<String, Any>, payMoney: Float): CommonDialog {
        // The cast on the next line requires mContext to be an Activity, otherwise it throws
        // ClassCastException. The dialog is returned so the caller can keep a reference to it.
        val dialog = CommonDialog(mContext, R.style.custom_dialog2)
        // Label passed to the confirmation page as its description.
        toPay(mContext as Activity, "订单支付", payMoney, requestMap, dialog)
        return dialog
    }


    /**
     * 显示购物车
     */
    fun showShopCar(mConstraintShopCar: ConstraintLayout, shopCarDish: List<ShopCar>, mTVClearAll: TextView, mLLShopCar: LinearLayout, mConstraintShopCarContent: ConstraintLayout) {
        // Rebuilds every row on each call. removeAllViews drops the previous rows, so calling this
        // repeatedly does not create duplicates.
        mConstraintShopCar.visibility = View.VISIBLE
        mLLShopCar.removeAllViews()
        for (s in shopCarDish) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_shop_car, null)
            val mImage = view.findViewById<ImageView>(R.id.mIVDish)
            val mTVName = view.findViewById<ChangeFontTextView>(R.id.mTVDishName)
            val mTVMoney = view.findViewById<ChangeFontTextView>(R.id.mTVDishPrice)
            val mAnimShopButton = view.findViewById<AnimShopButton>(R.id.mAnimShopBtn)
            // Price shown with a yuan sign prefix, for example actualPrice 12.5 shows "￥12.5".
            mTVMoney.text = "￥" + s.dishes.actualPrice
            mTVName.text = s.dishes.name

            // Only the first image is loaded. A null or empty list leaves the view untouched, and
            // setImage is given the default icon for loading and error.
            s.dishes.imageList?.run {
                if (size > 0)
                    setImage(BaseApplication.context, mImage, get(0), R.mipmap.icon_default, R.mipmap.icon_default)
            }
            // The button starts at the item's current cart count.
            mAnimShopButton.setCount(s.count)
            mAnimShopButton.setOnAddDelListener(object : IOnAddDelListener {
                override fun onAddSuccess(count: Int) {
                    (mView as DiningRoomView).onAdd(s.dishes, count)
                }

                override fun onDelSuccess(count: Int) {
                    (mView as DiningRoomView).onDel(s.dishes, count)
                    // When a deletion brings the count to 0, this row is removed. When it was the
                    // last row, the whole cart panel is hidden.
                    if (count == 0) {
                        mLLShopCar.removeView(view)
                        if (mLLShopCar.childCount == 0) {
                            mConstraintShopCar.visibility = View.GONE
                        }
                    }
                }

                // Failed add or delete attempts are ignored.
                override fun onAddFailed(count: Int, failType: IOnAddDelListener.FailType?) {

                }

                override fun onDelFailed(count: Int, failType: IOnAddDelListener.FailType?) {

                }
            })
            mLLShopCar.addView(view)
        }
        // Clear-all asks the view to clear, and the panel is hidden at once, without waiting for
        // the server's reply.
        mTVClearAll.setOnClickListener {
            (mView as DiningRoomView).clearAll()
            mConstraintShopCar.visibility = View.GONE
        }
        // Setting a click listener also makes the content area consume its own taps, and each tap
        // keeps the cart panel visible.
        mConstraintShopCarContent.setOnClickListener { mConstraintShopCar.visibility = View.VISIBLE }
    }


}
