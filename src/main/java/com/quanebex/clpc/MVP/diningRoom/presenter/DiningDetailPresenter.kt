/*
 * Presenter for the dining detail screen. Each request method sends a request map through one
 * MainServiceImpl, reads the ResponseBody as JSON through JsonUtils, and reports the outcome by
 * casting mView to DiningDetailView. The rest of the class builds UI for that view: sized text
 * spans, cart rows (in a popup or inline) whose counter buttons report every count change back to
 * the view, and a bottom payment dialog that switches between confirm, pay-way and password pages
 * as each page reports an integer changePage state. The dialog listeners share the paymentImp
 * field, which toPay must assign before any of them read it; every method also relies on mView,
 * mContext and mProvider from BasePresenter.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.utils.PopupWindowUtils
import com.quanebex.baselib.widget.shopButton.AnimShopButton
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.baselib.widget.text.ChangeFontTextView
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity
import com.quanebex.clpc.MVP.diningRoom.view.DiningDetailView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.Evaluate
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.quanebex.clpc.data.domain.up

import okhttp3.ResponseBody

/**
 * Holds no per-screen data of its own apart from paymentImp, so request methods can be called in
 * any order and any number of times; each one only forwards its own result to the view.
 */
class DiningDetailPresenter : BasePresenter<DiningDetailView>() {

    /**
     * Shared by every request method; each call gets a new observable, and execute binds it to
     * mProvider.
     */
    private val service = MainServiceImpl()

    /**
     * Written only in toPay and read by the pay-way and dialog listeners. Reading it before the
     * first toPay throws UninitializedPropertyAccessException. A later toPay call replaces it, so
     * listeners from an earlier dialog then see the newer page.
     */
    private lateinit var paymentImp: ConfirmPaymentImp


    /**
     * Builds button text with an optional second line. With total 0 the text is returned unstyled.
     * For txt "预约" and total 3 the result is "预约\n3人已预约", and the span runs from index 2
     * (txt.length) to the end. That covers the newline and the count line, so only the count is
     * shrunk to 12dp.
     */
    fun getSpanString(txt: String, total: Int): SpannableStringBuilder {

        val ssb = SpannableStringBuilder()
        if (total == 0) {
            ssb.append(txt)
        } else {
            ssb.append(txt + "\n").append("$total" + "人已预约")
            // The second argument true makes the size density-independent (dip) rather than raw
            // pixels.
            val absoluteSizeSpan = AbsoluteSizeSpan(12, true)//欲设置的字体大小
            ssb.setSpan(absoluteSizeSpan, txt.length, ssb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return ssb

    }

    /**
     * Enlarges everything after the first character to 16dp and leaves that first character at the
     * view's own size. For "￥25", only "25" gets the span.
     */
    fun getSpanString(txt: String): SpannableStringBuilder {

        val ssb = SpannableStringBuilder()
        ssb.append(txt)
        val absoluteSizeSpan = AbsoluteSizeSpan(16, true)//欲设置的字体大小
        // Start is fixed at 1, so txt is expected to have at least one character before the part
        // being sized.
        ssb.setSpan(absoluteSizeSpan, 1, ssb.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        return ssb
    }

    /**
     * Loads one page of evaluations and shows a loading dialog first. A parse failure or false
     * result triggers both onError and showNetWorkError. A successful page with no items triggers
     * showEmpty, and only a non-empty list reaches onSuccess.
     */
    fun getEvaluate(request: HashMap<String, Any>) {
        mView.showDialog()
        execute(service.getEvaluate(request),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    // Hidden as soon as any response arrives, before parsing, so every outcome
                    // below runs with the dialog already closed.
                    mView.hideDialog()
                    // string() consumes the body stream, so each onNext here and below reads it
                    // exactly once and works on the resulting text.
                    val json = responseBody.string()
                    val pageListObject = JsonUtils.json2PageList(json, Evaluate::class.java)
                    if (pageListObject == null || !pageListObject.result) {
                        mView.onError(mContext.getString(R.string.main_request_error))
                        (mView as DiningDetailView).showNetWorkError()
                        return
                    }
                    val pageObject = pageListObject.obj
                    // Empty and missing lists are both treated as "no data" rather than as an
                    // error.
                    if (pageObject != null && pageObject.list != null && pageObject.list.size > 0) {
                        mView.onSuccess(pageObject)
                    } else {
                        (mView as DiningDetailView).showEmpty()
                    }
                }
            }, mProvider
        )
    }

    /**
     * Runs silently, with no loading dialog. The count is passed to showCount as the raw string
     * from obj without parsing, and a null obj updates nothing.
     */
    fun getEvaluateCount(request: HashMap<String, Any>) {
        execute(service.getEvaluateCount(request),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val pageListObject = JsonUtils.json2Object<String>(json, String::class.java)
                    if (pageListObject == null || !pageListObject.result) {
                        mView.onError(mContext.getString(R.string.main_request_error))
                        return
                    }
                    val count: String? = pageListObject.obj
                    if (count != null) {
                        (mView as DiningDetailView).showCount(count)
                    }
                }
            }, mProvider
        )
    }

    /**
     * Fetches booking details for the screen. A failure of any kind is ignored, so the view keeps
     * whatever it showed before.
     */
    fun getBookingInfo(requestMap: HashMap<String, Any>) {
        execute(service.getBookingInfo(requestMap),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val book = JsonUtils.json2NormalObject(json, BookInfo::class.java)
                    if (book != null && book.result && book.obj != null) {
                        (mView as DiningDetailView).setBookInfo(book.obj!!)
                    }

                }
            }, mProvider
        )
    }

    //预约
    fun booked(requestMap: HashMap<String, Any>) {
        // Opens the loading dialog and leaves closing it to the view's bookSuccess/onError
        // handling. The server's own message is what gets shown on failure.
        mView.showDialog()
        execute(service.postBooking(requestMap),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val booking = JsonUtils.json2SimpleObject(json)
                    if (booking == null || !booking.result) {
                        mView.onError(booking.message)
                    } else {
                        (mView as DiningDetailView).bookSuccess()
                    }

                }
            }, mProvider
        )
    }

    //预约
    fun bookSomeThing(requestMap: HashMap<String, Any>) {
        (mView as DiningDetailView).showDialog()
        // Same flow as booked but on another endpoint. Both end in bookSuccess, so the view cannot
        // tell which booking call succeeded from the callback alone.
        execute(service.postBookingSomeThing(requestMap),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {

                    val json = responseBody.string()
                    val simpleObject = JsonUtils.json2SimpleObject(json)
                    if (simpleObject != null && simpleObject.result) {
                        (mView as DiningDetailView).bookSuccess()
                    } else {
                        mView.onError(simpleObject.message)
                    }
                }
            }, mProvider
        )
    }

    /**
     * Adds a like. Success and failure are reported through upSuccess/upFailure, which cancelUp
     * uses as well, so the view has to remember whether it asked to like or to unlike.
     */
    fun up(request: HashMap<String, Any>) {
        execute(service.addUp(request),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val simpleObject = JsonUtils.json2SimpleObject(json)
                    if (simpleObject != null && simpleObject.result) {
                        (mView as DiningDetailView).upSuccess()
                    } else {
                        (mView as DiningDetailView).upFailure()
                    }

                }
            }, mProvider
        )
    }

    /**
     * Reads the current like state and passes the server's like flag to isUp. A false result or
     * failed parse leaves the view's state unchanged.
     */
    fun getIsUp(request: HashMap<String, Any>) {
        execute(service.getIsUp(request),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val normalObject = JsonUtils.json2NormalObject(
                            json, up::class.java)

                    if (normalObject != null && normalObject.result) {
                        (mView as DiningDetailView).isUp(normalObject.obj!!.like)
                    }

                }
            }, mProvider
        )
    }

    /**
     * Removes a like and shares the upSuccess/upFailure callbacks with up.
     */
    fun cancelUp(request: HashMap<String, Any>) {
        execute(service.delUp(request),
            object : BaseObserver<ResponseBody>(mView) {
                @Throws(Exception::class)
                override fun onNext(responseBody: ResponseBody) {
                    val json = responseBody.string()
                    val simpleObject = JsonUtils.json2SimpleObject(json)
                    if (simpleObject != null && simpleObject.result) {
                        (mView as DiningDetailView).upSuccess()
                    } else {
                        (mView as DiningDetailView).upFailure()
                    }

                }
            }, mProvider
        )
    }

    /**
     * Shows the cart as a popup anchored on mConstraintOperate, with one counter row per cart
     * entry. Row counters report changes through onAdd/onDel. When a row reaches zero it is
     * removed and the popup is repositioned, because its height has shrunk. The popup closes when
     * no rows are left or the clear button is tapped.
     */
    fun showShopCarDialog(mConstraintOperate: ConstraintLayout, shopCarDish: List<ShopCar>) {

        val view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_car_dialog, null)
        val morePopWindow = PopupWindow(view)
        // Full width, with height wrapped to the rows, so adding or removing a row changes the
        // popup's size and position.
        morePopWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        morePopWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val tvClear = view.findViewById<TextView>(R.id.tv_clear)
        val llShopCar = view.findViewById<LinearLayout>(R.id.ll_shop_car_dialog)

        // Rows are added in list order, so the popup lists items in the same order as shopCarDish.
        for (i in shopCarDish) {

            val layout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null)
            val ivImg = layout.findViewById<ImageView>(R.id.mIVDish)
            val txtTitle = layout.findViewById<ChangeFontTextView>(R.id.mTVDishName)
            val txtPrice = layout.findViewById<ChangeFontTextView>(R.id.mTVDishPrice)
            val btnAnim = layout.findViewById<AnimShopButton>(R.id.mAnimShopBtn)


            // actualPrice is inserted as-is after the ￥ sign, with no formatting or rounding.
            txtPrice.text = "￥${i.dishes.actualPrice}"
            txtTitle.text = i.dishes.name
            val list = i.dishes.imageList
            // Only the first image is shown. With no images, the ImageView keeps whatever its
            // layout defines.
            if (list != null && list.size > 0) {
                setImage(BaseApplication.context, ivImg, list[0], R.mipmap.icon_default, R.mipmap.icon_default)
            }

            // Seeds the counter with the cart quantity so that later add/delete counts are
            // relative to the server's value.
            btnAnim.setCount(i.count)
            btnAnim.setOnAddDelListener(object : IOnAddDelListener {
                override fun onDelSuccess(count: Int) {
                    (mView as DiningDetailView).onDel(i.dishes, count)
                    if (count == 0) {
                        llShopCar.removeView(layout)
                        // Recomputed after the removal because the popup content is now shorter;
                        // update then moves and resizes the popup in place instead of reopening
                        // it.
                        val calculatePopWindowPos = PopupWindowUtils.calculatePopWindowPos(mConstraintOperate, view)

                        morePopWindow.update(calculatePopWindowPos[0],
                                calculatePopWindowPos[1], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        // Removing the last row closes the popup, which also restores the window
                        // alpha through the dismiss listener.
                        if (llShopCar.childCount == 0) {
                            morePopWindow.dismiss()
                        }
                    }
                }

                override fun onAddSuccess(count: Int) {
                    (mView as DiningDetailView).onAdd(i.dishes, count)

                }

                // Failed add/delete events are ignored, so the view is told only about successful
                // count changes.
                override fun onAddFailed(i: Int, failType: IOnAddDelListener.FailType?) {
                }

                override fun onDelFailed(i: Int, failType: IOnAddDelListener.FailType?) {
                }
            })
            llShopCar.addView(layout)


        }
        // The view's clearAll does the actual clearing. Here the popup is only dismissed.
        tvClear.setOnClickListener((object : View.OnClickListener {
            override fun onClick(v: View?) {
                (mView as DiningDetailView).clearAll()
                morePopWindow.dismiss()

            }
        }));
        // Outside touches and focus let a tap outside the popup, or the back key, close it.
        morePopWindow.isOutsideTouchable = true
        morePopWindow.isFocusable = true
        morePopWindow.isTouchable = true

        // Dims the activity while the popup is open. Every way of closing it (clear, empty cart,
        // outside tap) passes through the dismiss listener, which sets alpha back to 1.0.
        setAlpha(0.6f)
        morePopWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                //恢复窗口透明度
                setAlpha(1.0f)
            }
        })
        //获取位置
        val calculatePopWindowPos = PopupWindowUtils.calculatePopWindowPos(mConstraintOperate, view)

        // START|TOP makes the computed offsets absolute from the anchor window's top-left corner.
        morePopWindow.showAtLocation(mConstraintOperate, Gravity.START or Gravity.TOP, calculatePopWindowPos[0], calculatePopWindowPos[1])

    }

    //窗口透明度
    fun setAlpha(alpha: Float) {
        // Requires mContext to be a DiningDetailActivity; any other context throws
        // ClassCastException. The attributes are written back because changing lp alone does not
        // update the window.
        val lp = (mContext as DiningDetailActivity).window.attributes
        //0.0-1.0
        lp.alpha = alpha
        (mContext as DiningDetailActivity).window.attributes = lp
    }


    /**
     * Loads the cart. An unparseable body reports a generic error. A true result calls showShopCar
     * with the object when it has a list, and with null when it has none, which tells the view the
     * cart is empty. A false result shows the server message only when there is one; otherwise
     * nothing happens.
     */
    fun get(requestMap: HashMap<String, Any>) {


        execute(
                service.postShopCar(requestMap),
                object : BaseObserver<ResponseBody>(mView) {
                    @Throws(Exception::class)
                    override fun onNext(responseBody: ResponseBody) {

                        val json = responseBody.string()
                        val pageListObject =
                                JsonUtils.json2NormalObject(json, ShopCarParent::class.java)

                        if (pageListObject == null) {
                            mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                            return
                        }
                        if (pageListObject.result) {
                            if (pageListObject.obj?.list != null) {
                                (mView as DiningDetailView).showShopCar(pageListObject.obj)

                            } else {
                                (mView as DiningDetailView).showShopCar(null)


                            }

                        } else if (!TextUtils.isEmpty(pageListObject.msg)) {
                            mView.onError(pageListObject.msg!!)
                        }

                    }

                }, mProvider
        )
    }

    /**
     * Adds an item to the cart. A false result with a null or empty message still counts as
     * success. For example, result=false and message="" leads to addOrDel(true). Only a non-empty
     * message is shown as an error.
     */
    fun add(requestMap: HashMap<String, Any>) {

        execute(
                service.postAddShopCar(requestMap),
                object : BaseObserver<ResponseBody>(mView) {
                    @Throws(Exception::class)
                    override fun onNext(responseBody: ResponseBody) {

                        val json = responseBody.string()
                        val normalObject =
                                JsonUtils.json2SimpleObject(json)

                        // isNullOrEmpty makes a missing message count as success instead of
                        // throwing.
                        if (normalObject.result || normalObject.message.isNullOrEmpty()) {
                            (mView as DiningDetailView).addOrDel(true)

                        } else {
                            mView.onError(normalObject.message)
                        }

                    }

                }, mProvider
        )
    }

    /**
     * Removes an item, using the same rule as add: any failure without a message is reported as
     * success through addOrDel(false).
     */
    fun del(requestMap: HashMap<String, Any>) {

        execute(
                service.postDelShopCar(requestMap),
                object : BaseObserver<ResponseBody>(mView) {
                    @Throws(Exception::class)
                    override fun onNext(responseBody: ResponseBody) {

                        val json = responseBody.string()
                        val normalObject =
                                JsonUtils.json2SimpleObject(json)

                        // Here the message is checked with isEmpty, which requires it to be
                        // non-null.
                        if (normalObject.result || normalObject.message.isEmpty()) {
                            (mView as DiningDetailView).addOrDel(false)

                        } else {
                            mView.onError(normalObject.message)
                        }

                    }

                }, mProvider
        )
    }

    //清空全部购物车
    fun clear(requestMap: HashMap<String, Any>) {

        // Clears the whole cart on the server, using the same "empty message means success" rule,
        // and reports through clearAllSuccess.
        execute(
                service.postClearAll(requestMap),
                object : BaseObserver<ResponseBody>(mView) {
                    @Throws(Exception::class)
                    override fun onNext(responseBody: ResponseBody) {

                        val json = responseBody.string()
                        val normalObject =
                                JsonUtils.json2SimpleObject(json)

                        if (normalObject.result || TextUtils.isEmpty(normalObject.message)) {
                            (mView as DiningDetailView).clearAllSuccess()
                        } else {
                            mView.onError(normalObject.message)
                        }

                    }

                }, mProvider
        )
    }

    /**
     * Creates the dialog, lets toPay configure and show it, and returns it so the caller can keep
     * a reference. Requires mContext to be an Activity.
     */
    fun addOrder(requestMap: HashMap<String, Any>, payMoney: Float): CommonDialog {

        val dialog = CommonDialog(mContext, R.style.custom_dialog2)
        toPay(mContext as Activity, "订单支付", payMoney, requestMap, dialog)
        return dialog
    }

    /**
     * Builds three payment pages in one CommonDialog. The confirm page moves to pay-way selection
     * on state 1, stays put on state 5, and moves to password input on any other state. The
     * pay-way page returns to confirm on state 2. The dialog's own listener closes on state 1 and
     * otherwise returns to confirm and re-enables its button. Only the password page's dismiss
     * also finishes the activity.
     */
    fun toPay(activity: Activity, des: String, money: Float, requestMap: HashMap<String, Any>, dialog: CommonDialog) {

        // Its mContext, requestMap, type, money and later payType are set here and shared by all
        // three pages through the builders below.
        val confirmPayPresenter = CommonPayPresenter.instanse()
        confirmPayPresenter.mContext = activity
        confirmPayPresenter.requestMap = requestMap
        confirmPayPresenter.type = "Create_Dish_Order"
        confirmPayPresenter.money = money
        confirmPayPresenter.changePageListener = object : ChangePageListener {
            override fun showToast(msg: String) {
                (mView as DiningDetailView).onError(msg)
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun changePage(state: Int) {}
        }
        // Declared before the listeners so they can capture them. The listeners only read them on
        // a later page change, after both have been assigned below.
        var payWaySelectImp: PayWaySelectImp? = null
        var inputPSImp: InputPSImp? = null

        // Kept as a builder variable so the pay-way listener can record the chosen way on it.
        var conFirmBuilder = ConfirmPaymentImp
                .Builder(activity)
                .setCancelable(false)
                .setDes(des)
                .setCommonPayPresenter(confirmPayPresenter)
                .setMoney(money)

        val payWaySelectBuiler = PayWaySelectImp.Builder(mContext)
                .setMoney(money)
                .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                    override fun selectWay(way: String, groupCode: GroupCode) {
                        // The chosen code is stored on the shared pay presenter as well as on the
                        // confirm builder, so both see the same selection.
                        confirmPayPresenter.payType = groupCode.code

                        conFirmBuilder.setPayWay(groupCode)
                    }

                })
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String) {
                        (mView as DiningDetailView).onError(msg)
                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                    }

                    override fun changePage(state: Int) {
                        if (state === 2) {
                            // Uses the field paymentImp, which is assigned further down in this
                            // method before the dialog is shown.
                            dialog.updateView(paymentImp)
                        }
                    }

                })
        // Receives both builders while they are still unbuilt, before payWaySelectBuiler.build()
        // runs on the next line.
        confirmPayPresenter!!.getPayWay(payWaySelectBuiler, conFirmBuilder)
        payWaySelectImp = payWaySelectBuiler.build()
        // Unlike the other pages' dismiss, this one also finishes the activity, so closing from
        // the password step leaves the screen.
        inputPSImp = InputPSImp.Builder(mContext).setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                activity.finish()
            }

            override fun showToast(msg: String) {
                (mView as DiningDetailView).onError(msg)

            }

            override fun changePage(state: Int) {

            }

        }).setRandom(true).setMoney(money).setConfirmPayPresenter(confirmPayPresenter).build()
        // Assigned to the field so the pay-way page and the dialog listener can return to it
        // later.
        paymentImp = conFirmBuilder
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String) {
                        (mView as DiningDetailView).onError(msg)

                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()

                        }
                    }

                    override fun changePage(state: Int) {
                        // State 1 opens pay-way selection. State 5 is deliberately a no-op. Every
                        // other state opens the password page.
                        when (state) {
                            1 -> {
                                dialog.updateView(payWaySelectImp)
                            }
                            5 -> {
                            }
                            else ->
                                dialog.updateView(inputPSImp)
                        }
                    }

                })
                .build()

        // The confirm page is the first page the dialog shows.
        dialog.build(paymentImp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun changePage(state: Int) {
                Log.e("fff", "s=" + state)
                // State 1 closes the dialog. Any other state returns to the confirm page and
                // re-enables its button so payment can be tried again.
                if (state === 1) {
                    dialog.dismiss()
                } else {
                    dialog.updateView(paymentImp)
                    if (paymentImp!!.btn != null) {
                        paymentImp!!.btn?.isEnabled = true
                    }
                }
            }

            override fun showToast(msg: String) {
                (mView as DiningDetailView).onError(msg)
            }
        })

        // Anchored to the bottom at full display width and 70% of display height. On a 1920 px
        // tall display, the height is 1344 px.
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.dialogAnim)
        val d = activity.windowManager.defaultDisplay
        val p = window.attributes
        p.width = d.width
        p.height = (d.height * 0.7).toInt()
        window.attributes = p
        // Shown only after all pages, listeners and window attributes are set, so the first page
        // appears already configured.
        dialog.show()


    }

    /**
     * Loads dish details with a loading dialog. A true result passes obj to setDishDetail, even
     * when obj is null; a false result calls getDishDetailFailure.
     */
    fun getDishDetail(requestMap: HashMap<String, Any>) {
        mView.showDialog()
        execute(service.getDishDetail(requestMap),
                object : BaseObserver<ResponseBody>(mView) {
                    @Throws(Exception::class)
                    override fun onNext(responseBody: ResponseBody) {

                        val json = responseBody.string()
                        val normalObject =
                                JsonUtils.json2NormalObject(json, DishDetail::class.java)

                        if (normalObject.result) {
                            (mView as DiningDetailView).setDishDetail(normalObject.obj)
                        } else {
                            (mView as DiningDetailView).getDishDetailFailure()
                        }

                    }

                    // Delegates to BaseObserver without adding any handling of its own.
                    override fun onError(e: Throwable) {
                        super.onError(e)

                    }
                }, mProvider
        )
    }


    fun showToastDialog() {


    }

    /**
     * Shows the cart inline in an existing panel instead of a popup. Existing rows are cleared
     * first, so repeated calls rebuild the list rather than adding duplicates. When the last row
     * reaches zero the panel is hidden, and the clear button hides it after asking the view to
     * clear.
     */
    fun showShopCar(mConstraintShopCar: ConstraintLayout, shopCarDish: List<ShopCar>, mTVClearAll: TextView, mLLShopCar: LinearLayout, mConstraintShopCarContent: ConstraintLayout) {

        mConstraintShopCar.visibility = View.VISIBLE

        (mLLShopCar as LinearLayout).removeAllViews()
        for (i in shopCarDish) {
            val layout = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null)
            val ivImg = layout.findViewById<ImageView>(R.id.mIVDish)
            val txtTitle = layout.findViewById<ChangeFontTextView>(R.id.mTVDishName)
            val txtPrice = layout.findViewById<ChangeFontTextView>(R.id.mTVDishPrice)
            val btnAnim = layout.findViewById<AnimShopButton>(R.id.mAnimShopBtn)
            txtPrice.text = "￥${i.dishes.actualPrice}"
            txtTitle.text = i.dishes.name
            val list = i.dishes.imageList
            if (list != null && list.size > 0) {
                setImage(BaseApplication.context, ivImg, list[0], R.mipmap.icon_default, R.mipmap.icon_default)
            }
            btnAnim.setCount(i.count)
            btnAnim.setOnAddDelListener(object : IOnAddDelListener {
                // The view hears about every deletion. The row is removed only at zero, and the
                // panel is hidden only when no rows remain.
                override fun onDelSuccess(count: Int) {
                    (mView as DiningDetailView).onDel(i.dishes, count)

                    if (count == 0) {
                        mLLShopCar.removeView(layout)
                        if (mLLShopCar.childCount == 0) {
                            mConstraintShopCar.visibility = View.GONE
                        }
                    }


                }

                override fun onAddSuccess(count: Int) {
                    (mView as DiningDetailView).onAdd(i.dishes, count)
                }

                override fun onAddFailed(i: Int, failType: IOnAddDelListener.FailType?) {

                }

                override fun onDelFailed(i: Int, failType: IOnAddDelListener.FailType?) {
                }

            })

            (mLLShopCar as LinearLayout).addView(layout)


        }
        // Only hides the panel here. Clearing the cart data is left to the view's clearAll.
        mTVClearAll.setOnClickListener {

            (mView as DiningDetailView).clearAll()
            mConstraintShopCar.visibility = View.GONE

        }
        // Gives the content its own click handler, which only keeps the panel visible.
        mConstraintShopCarContent.setOnClickListener {

            mConstraintShopCar.visibility = View.VISIBLE


        }


    }


}
