/*
 * Presenter for a screen that lists earlier dishes, manages a cart and pays for an order. Each
 * network method sends its request map through MainServiceImpl, reads the raw ResponseBody with
 * JsonUtils and reports the outcome to UnpayView. showShopCar builds the cart panel rows and sends
 * stepper taps back to the view. toPay builds the payment pages (pay-way choice, confirmation,
 * password, fingerprint) and connects them through ChangePageListener state codes, so each page
 * can swap the CommonDialog's content. paymentImp is assigned inside toPay and is later read by
 * the listeners.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.rx.BaseObserver
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.ext.execute
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.domain.NormalListObject
import com.rensatra.baselib.data.domain.NormalObject
import com.rensatra.baselib.data.domain.SimpleObject
import com.quanebex.baselib.ui.base.BasePresenter
import com.quanebex.baselib.widget.shopButton.AnimShopButton
import com.quanebex.baselib.widget.shopButton.IOnAddDelListener
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.clpc.MVP.commonDialog.ChangePageListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.commonDialog.CommonPayPresenter
import com.quanebex.clpc.MVP.commonDialog.ConfirmPaymentImp
import com.quanebex.clpc.MVP.commonDialog.FingerprintImp
import com.quanebex.clpc.MVP.commonDialog.InputPSImp
import com.quanebex.clpc.MVP.commonDialog.PayWaySelectImp
import com.quanebex.clpc.MVP.diningRoom.view.UnpayView

import okhttp3.ResponseBody

/**
 * Each request runs through execute with mProvider, so results arrive in BaseObserver.onNext;
 * mView must be attached before any method here is called, because every one dereferences it with
 * !!.
 */
class UnpayPresenter : BasePresenter<UnpayView>() {
    private val service = MainServiceImpl()
    /**
     * Assigned near the end of toPay. The pay-way page's state 2 and the dialog's fallback branch
     * read this field at the time the callback fires, so a later toPay call redirects listeners
     * from an earlier dialog to the newest confirmation page.
     */
    private lateinit var paymentImp: ConfirmPaymentImp
    /**
     * There are three outcomes: an unparsed or unsuccessful response gives showNetWorkError, a
     * missing or empty list gives showEmpty, and anything else passes the list to onMenusResult.
     */
    fun getMenus(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        var observable = service.getHistoryMenus(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(body: ResponseBody) {
                // body.string() consumes the response body, so it is read exactly once and the
                // parsed copy is used from then on.
                var ba: NormalListObject<DishDetail>? = JsonUtils.json2NormalList(body.string(), DishDetail::class.java)
                if (ba != null && ba!!.result) {
                    var listDish = ba!!.obj
                    // A size of zero is treated the same as a missing list, so the view never
                    // receives an empty list through onMenusResult.
                    if (listDish == null || listDish!!.list == null || listDish!!.list!!.size <= 0) {
                        (mView as UnpayView).showEmpty()
                    } else {
                        (mView as UnpayView).onMenusResult(listDish!!.list!!)
                    }
                } else {
                    (mView as UnpayView).showNetWorkError()
                }
            }
        }, mProvider)
    }

    /**
     * Unlike getMenus and addShopCart, this shows no loading dialog first.
     */
    fun getShopCart(requestMap: HashMap<String, Any>) {

        var observable = service.postShopCar(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(body: ResponseBody) {
                var ba: NormalObject<ShopCarParent>? = JsonUtils.json2NormalObject(body.string(), ShopCarParent::class.java)
                // If result is false and msg is empty, the view gets no callback at all.
                if (ba!!.result) {
                    // A missing list is passed on as null, even when obj itself is present, so the
                    // view handles "no cart" through one null case.
                    if (ba!!.obj?.list != null) {
                        (mView as UnpayView).onShopCartResult(ba!!.obj)
                    } else {
                        (mView as UnpayView).onShopCartResult(null)
                    }
                } else if (!TextUtils.isEmpty(ba!!.msg)) {
                    mView!!.onError(ba!!.msg!!)
                }

            }
        }, mProvider)
    }

    /**
     * The view receives an error only when result is false and message is non-empty. Every other
     * case, including a failure with an empty message, reports addOrDelResult(true).
     */
    fun addShopCart(requestMap: HashMap<String, Any>) {
        mView!!.showDialog()
        var observable = service.postAddShopCar(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(body: ResponseBody) {
                var ba: SimpleObject? = JsonUtils.json2SimpleObject(body.string())
                if (!ba!!.result && !TextUtils.isEmpty(ba!!.message)) {
                    mView!!.onError(ba!!.message!!)
                } else {
                    (mView as UnpayView).addOrDelResult(true)
                }

            }
        }, mProvider)
    }

    /**
     * This follows the same success and error rule as addShopCart. The false flag tells the view
     * the change was a removal, and no loading dialog is shown.
     */
    fun delShopCart(requestMap: HashMap<String, Any>) {
        var observable = service.postDelShopCar(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(body: ResponseBody) {
                var ba: SimpleObject? = JsonUtils.json2SimpleObject(body.string())
                if (!ba!!.result && !TextUtils.isEmpty(ba!!.message)) {
                    mView!!.onError(ba!!.message!!)
                } else {
                    (mView as UnpayView).addOrDelResult(false)
                }

            }
        }, mProvider)
    }

    /**
     * An error is reported only for a failure with a non-empty message; every other response leads
     * to clearAllResult.
     */
    fun clearShopCart(requestMap: HashMap<String, Any>) {
        var observable = service.postClearAll(requestMap)
        execute(observable, object : BaseObserver<ResponseBody>(mView!!) {
            override fun onNext(body: ResponseBody) {
                var ba: SimpleObject? = JsonUtils.json2SimpleObject(body.string())
                if (!ba!!.result && !TextUtils.isEmpty(ba!!.message)) {
                    mView!!.onError(ba!!.message!!)
                } else {
                    (mView as UnpayView).clearAllResult()
                }

            }
        }, mProvider)
    }

    /**
     * Rebuilds the cart panel from scratch on each call. Old rows are removed, one row is inflated
     * for each ShopCar, and the clear-all and content click listeners are replaced.
     */
    fun showShopCar(mConstraintShopCar: ConstraintLayout, shopCarDish: List<ShopCar>, mTVClearAll: TextView, mLLShopCar: LinearLayout, mConstraintShopCarContent: ConstraintLayout) {
        mConstraintShopCar.visibility = View.VISIBLE
        mLLShopCar.removeAllViews()
        for (shopCar: ShopCar in shopCarDish) {
            // With no parent passed, the layout_ attributes on the item's root are not applied,
            // and LinearLayout's default layout params are used when the row is added.
            var inflate: View = LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null)
            var mIVDish: ImageView = inflate.findViewById(R.id.mIVDish)
            var mTVDishName: TextView = inflate.findViewById(R.id.mTVDishName)
            var mTVDishPrice: TextView = inflate.findViewById(R.id.mTVDishPrice)
            var mAnimShopBtn: AnimShopButton = inflate.findViewById(R.id.mAnimShopBtn)
            // The price text is the currency sign joined to actualPrice as a string, for example
            // 12.5 becomes "¥12.5".
            mTVDishPrice.text = "¥" + shopCar.dishes.actualPrice
            mTVDishName.text = shopCar.dishes.name
            // Only the first image is loaded. With no images, the ImageView keeps whatever its
            // layout gives it.
            if (shopCar.dishes.imageList != null && shopCar.dishes.imageList!!.size > 0) {
                BaseApplication.context?.setImage(mIVDish, shopCar.dishes.imageList!![0], R.mipmap.icon_default, R.mipmap.icon_default)
            }
            // The count is set before the listener is attached.
            mAnimShopBtn.count = shopCar.count
            mAnimShopBtn.setOnAddDelListener(object : IOnAddDelListener {
                override fun onAddSuccess(count: Int) {
                    // This only forwards the dish and its new count; making the server request is
                    // left to the view.
                    mView!!.onAdd(shopCar.dishes, count)
                }

                // Failed steps are ignored here, as is onDelFailed below.
                override fun onAddFailed(count: Int, failType: IOnAddDelListener.FailType) {
                }

                override fun onDelSuccess(count: Int) {
                    mView!!.onDel(shopCar.dishes, count)
                    // A row is dropped once its count reaches 0. With two rows, emptying one
                    // leaves childCount 1 and the panel stays visible; emptying the second makes
                    // it 0 and hides the panel.
                    if (count == 0) {
                        mLLShopCar.removeView(inflate)
                        if (mLLShopCar.childCount == 0) {
                            mConstraintShopCar.visibility = View.GONE
                        }
                    }
                }

                override fun onDelFailed(count: Int, failType: IOnAddDelListener.FailType) {
                }
            })
            mLLShopCar.addView(inflate)

        }
        // The panel is hidden at once, before any server result arrives through clearAllResult.
        mTVClearAll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mView!!.clearAll()
                mConstraintShopCar.visibility = View.GONE
            }
        })
        // Tapping the content area makes the panel visible again.
        mConstraintShopCarContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mConstraintShopCar.visibility = View.VISIBLE
            }
        })

    }

    /**
     * mContext must be an Activity, or the cast throws. The returned dialog has already been shown
     * by toPay.
     */
    fun addOrder(requestMap: HashMap<String, Any>, payMoney: Double): CommonDialog {
        val mDialog = CommonDialog(mContext, R.style.custom_dialog2)
        toPay(mContext as Activity, "订单支付", payMoney, requestMap, mDialog)
        return mDialog
    }

    /**
     * Wires the pages in this order: pay-way, confirmation builder, password, fingerprint builder,
     * then the built confirmation page. That page becomes the dialog's first view before the
     * window is sized and shown.
     */
    fun toPay(activity: Activity, des: String, money: Double, requestMap: HashMap<String, Any>, dialog: CommonDialog) {
        val commonPayPresenter = CommonPayPresenter.instanse()
        commonPayPresenter.mContext = activity
        commonPayPresenter.requestMap = requestMap
        // The amount is narrowed from Double to Float for every payment component.
        commonPayPresenter.money = money.toFloat()
        commonPayPresenter.type = "History_Order"
        // changePage is a no-op for this presenter-level listener; only dismiss and showToast act.
        commonPayPresenter.changePageListener = object : ChangePageListener {
            override fun changePage(page: Int) {
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun showToast(msg: String?) {
                mView!!.onError(msg!!)
            }
        }
        val payMode: PayWaySelectImp.Builder = PayWaySelectImp.Builder(mContext).setMoney(money.toFloat())
        val confirmPayBuilder: ConfirmPaymentImp.Builder = ConfirmPaymentImp.Builder(activity).setCancelable(false).setDes(des).setCommonPayPresenter(commonPayPresenter).setMoney(money.toFloat())
        // Only groupCode is used. Its code becomes the payment type, and the same object goes to
        // the confirmation builder so that page shows the chosen way.
        payMode.setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
            override fun selectWay(payWay: String, groupCode: GroupCode) {
                commonPayPresenter.payType = groupCode!!.code
                confirmPayBuilder.setPayWay(groupCode)
            }

        }).setChangePageListener(object : ChangePageListener {
            override fun showToast(msg: String?) {
                mView!!.onError(msg!!)
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            // State 2 returns from pay-way selection to the confirmation page.
            override fun changePage(state: Int) {
                if (state == 2) {
                    dialog.updateView(paymentImp)
                }

            }
        })
        // Receives both builders before payMode.build() is called below.
        commonPayPresenter.getPayWay(payMode, confirmPayBuilder);
        val payModeSelectImp: PayWaySelectImp = payMode.build()


        // The password page is the only one whose dismiss also finishes the activity.
        val pwdInputImpImp: InputPSImp = InputPSImp.Builder(mContext)
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String?) {
                        mView!!.onError(msg!!)
                    }

                    override fun dismiss() {
                        if (dialog != null && dialog.isShowing) {
                            dialog.dismiss()
                        }
                        activity.finish()
                    }

                    override fun changePage(state: Int) {
                    }
                })
                .setRandom(true)
                .setMoney(money.toFloat())
                .setConfirmPayPresenter(commonPayPresenter)
                .build();
        // Kept as an unbuilt builder so the confirmation page can start it later. It shares the
        // confirmation button, and any page change it reports switches to password input.
        val mFingerprintImpBuilder = FingerprintImp.Builder(activity as Context)
                .setCommonPayPresenter(commonPayPresenter)
                .setButton(confirmPayBuilder.btn)
                .setChangePageListener(object : ChangePageListener {
                    override fun showToast(msg: String?) {
                    }

                    override fun dismiss() {
                    }

                    override fun changePage(state: Int) {
                        dialog.updateView(pwdInputImpImp)
                    }
                })


        // The confirmation page routes state 1 to pay-way selection, state 5 to fingerprint, and
        // every other state to password input.
        paymentImp = confirmPayBuilder.setChangePageListener(object : ChangePageListener {
            override fun showToast(msg: String?) {
                mView!!.onError(msg!!)
            }

            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            override fun changePage(state: Int) {
                when (state) {
                    1 ->
                        dialog.updateView(payModeSelectImp);
                    5 ->
                        //先判断当前api版本号
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            mFingerprintImpBuilder.startFinger()
                        } else {
                            dialog.updateView(mFingerprintImpBuilder.startFinger().build())
                        }
                    else ->
                        dialog.updateView(pwdInputImpImp);
                }
            }
        }).build()
        // The confirmation page is the dialog's starting content.
        dialog.build(paymentImp, dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
            }

            // State 1 closes the dialog and state 4 cancels fingerprint. Any other state restores
            // the confirmation page and re-enables its button.
            override fun changePage(state: Int) {
                when (state) {
                    1 ->
                        dialog.dismiss();
                    4 ->
                        mFingerprintImpBuilder.cancelFinger();

                    else -> {
                        dialog.updateView(paymentImp);
                        paymentImp.btn?.isEnabled = true
                    }
                }
            }

            override fun showToast(msg: String?) {
                mView!!.onError(msg!!)
            }
        })

        val window = dialog.window
        var params: WindowManager.LayoutParams?

        if (window != null) {
            // Anchors the dialog to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM)
        }
        if (window != null) {
            window.setWindowAnimations(R.style.dialogAnim)  //添加动画
        }

        val m = activity.windowManager
        val d = m.defaultDisplay  //为获取屏幕宽、高

        // The dialog's current attributes are read here, changed below and then written back.
        params = if (window != null) window.attributes else null  //获取对话框的属性
        params?.let {
            it.width = d.width    //宽度设置为屏幕宽度
            // The height is 70% of the display, truncated; for example, a height of 1920 gives
            // 1344.
            it.height = (d.height * 0.7).toInt()
        }


        if (window != null) {
            // Writing the attributes back is what applies the new width and height.
            window.attributes = params
        }//设置生效

        // Shown last, after the content, listeners and window settings are in place.
        dialog.show()
    }
}
