/*
 * Backs the dining-room dish screen. It sends requests for dish categories, cart changes, bookings
 * and dish lists through MainServiceImpl, parses each JSON body with JsonUtils, and hands the
 * result or an error message to the DinnerTypeView. It also builds display data locally: sized
 * text spans, the left and right lists of a category tree, and one cart row per cart entry. toPay
 * joins a pay-way page, a confirmation page and a password page inside one CommonDialog and
 * switches among them by page codes. The confirmation page is kept in paymentImp so later
 * callbacks can return to it. Every request passes mProvider to execute and casts mView, so a view
 * must be attached.
 */
package com.quanebex.clpc.MVP.diningRoom.presenter

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ext.execute
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.rx.BaseObserver
import com.rensatra.usercenter.data.impl.MainServiceImpl
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.network.JsonUtils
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
import com.quanebex.clpc.MVP.diningRoom.activity.DinnerTypeActivity
import com.quanebex.clpc.MVP.diningRoom.view.DinnerTypeView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.BookInfo
import com.quanebex.clpc.data.domain.DishDetail
import com.quanebex.clpc.data.domain.DishType
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.ShopCar
import com.quanebex.clpc.data.domain.ShopCarParent

import okhttp3.ResponseBody

/**
 * Presenter whose results all go to a DinnerTypeView; mView is cast to that type wherever a
 * screen-specific callback is needed.
 */
class DinnerTypePresenter: BasePresenter<DinnerTypeView>() {
    /**
     * One service instance is shared by every request method below.
     */
    private val service = MainServiceImpl()

    /**
     * Loads the dish categories and passes the list to showDishType; parse failures and server
     * refusals become onError messages instead.
     */
    fun getTypeData(requestMap: HashMap<String, Any>){
        execute(service.getDishType(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                // The loading dialog is hidden before parsing, so it also closes when the body
                // turns out to be unusable.
                mView!!.hideDialog()
                val listStr = t.string()
                val pageList =
                    JsonUtils.json2PageList(listStr, DishType::class.java)
                // A null page list means the body could not be parsed, so the generic
                // request-error string is shown.
                if (pageList == null) {
                    mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                    return
                }
                // Both the result flag and a non-null list are required; a successful reply
                // without a list falls through to the message branch.
                if (pageList.result && pageList.obj?.list!=null) {
                    (mView as DinnerTypeView).showDishType(pageList.obj?.list)
                } else {
                    // A refusal with an empty msg shows nothing at all.
                    if (!TextUtils.isEmpty(pageList.msg))
                        mView.onError(pageList.msg)
                }
            }

            override fun onError(e: Throwable) {
                // The base handling runs first; then the view gets the exception message, or the
                // generic error string when the message is null.
                super.onError(e)
                mView.onError(e.message?:mContext.getString(R.string.main_request_error))
            }

        },mProvider)
    }

    /**
     * Builds a button label. When total is 0 it returns txt alone. Otherwise it adds a second line
     * with the booking count and shrinks that part.
     */
    fun getSpanString(txt:String,total:Int):SpannableStringBuilder {
        var spannableStringBuilder = SpannableStringBuilder()
        if(total == 0){
            spannableStringBuilder.append("$txt")
        }else{
            spannableStringBuilder.append("$txt\n").append("${total}人已预约")
            // The span starts at txt.length, so it covers the newline and the count line. For
            // example, txt "午餐" and total 3 give "午餐\n3人已预约", with the 12dp span over indices 2 to
            // 8.
            spannableStringBuilder.setSpan(
                AbsoluteSizeSpan(12, true),
                txt.length,
                spannableStringBuilder.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
        return spannableStringBuilder
    }

    /**
     * Keeps the first character at the view's own size and sets everything after it to 16dp.
     */
    fun getSpanString(txt:String):SpannableStringBuilder {
        var spannableStringBuilder = SpannableStringBuilder()
        spannableStringBuilder.append("$txt")
        // Start index 1 assumes txt has at least one character; for an empty txt, start exceeds
        // the length and setSpan throws IndexOutOfBoundsException. For "A123", only "123" is
        // sized.
        spannableStringBuilder.setSpan(
            AbsoluteSizeSpan(16, true),
            1,
            spannableStringBuilder.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableStringBuilder
    }

    /**
     * Dims or restores the activity window by changing its alpha. mContext must be a
     * DinnerTypeActivity, or the cast throws ClassCastException.
     */
    fun setAlpha(f:Float){
        var  lp : WindowManager.LayoutParams = (mContext as DinnerTypeActivity).window.attributes;
        // The attributes are assigned back to the window, because changing the object alone does
        // not update the window.
        lp.alpha = f;
        (mContext as DinnerTypeActivity).window.attributes  =lp;
    }

    /**
     * This builds the right-hand list for the category at position. When the category has no
     * children, the result is its own dishes, or null after showEmpty() if there are none. When it
     * has children, each child adds a header row followed by its dishes. A null children list
     * is handled the same as an empty one.
     */
    fun setRightData(typeData: MutableList<DishType>, position: Int): MutableList<DishDetail>? {
        var data = mutableListOf<DishDetail>()
        // The position must be a valid index in typeData, or the lookup throws.
        if( typeData[position].children.isNullOrEmpty()){//如果没有children
            typeData[position].dishesList?.apply {
                if(this.size>0){
                    data.addAll(this)
                    // Returning from inside apply leaves the whole function, so showEmpty is
                    // reached only when dishesList is null or empty.
                    return data
                }
            }
            (mView as DinnerTypeView).showEmpty()
            return null
        }else{
            // Each child first adds a placeholder DishDetail that holds only the child's id and
            // name, to act as a section header. For example, children A with two dishes and B with
            // none give [A, dish, dish, B]. This branch never calls showEmpty, even when every
            // child has no dishes.
            typeData[position].children!!.forEach {item->
                data.add(DishDetail(item.id,item.name,null,"","0","0","0",null,null
                    ,null,0,0,0,false,0F,0,null))
                item.dishesList?.apply {
                    if(this.size>0){
                        data.addAll(this)
                    }
                }
            }
        }
        return data
    }


    /**
     * Adds a dish to the cart on the server, then calls addOrDel(true).
     */
    fun add(requestMap: HashMap<String, Any>){
        execute(service.postAddShopCar(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val simpleRes = t.string()
                var simpleObj = JsonUtils.json2SimpleObject(simpleRes)
                // The reply counts as success when result is true or the message is empty, so a
                // failure without a message still reports a success.
                if(simpleObj.result||TextUtils.isEmpty(simpleObj.message)){
                    (mView as DinnerTypeView).addOrDel(true)
                }else{
                    mView.onError(simpleObj.message)
                }
            }

        },mProvider)
    }


    /**
     * Removes a dish from the cart, using the same success rule as add, and reports it with
     * addOrDel(false).
     */
    fun del(requestMap: HashMap<String, Any>){
        execute(service.postDelShopCar(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val simpleRes = t.string()
                var simpleObj = JsonUtils.json2SimpleObject(simpleRes)
                if(simpleObj.result||TextUtils.isEmpty(simpleObj.message)){
                    (mView as DinnerTypeView).addOrDel(false)
                }else{
                    mView.onError(simpleObj.message)
                }
            }

        },mProvider)
    }

    /**
     * Fetches the cart and passes it to showShopCar. A successful reply with no list passes null,
     * so the view can show an empty cart.
     */
    fun getShopCar(requestMap: HashMap<String, Any>){
        execute(service.postShopCar(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val shopCarStr = t.string()
                var normalObject = JsonUtils.json2NormalObject(shopCarStr,ShopCarParent::class.java)
                if(normalObject==null){
                    mView.onError(BaseApplication.context.getString(R.string.main_request_error))
                    return
                }
                // A refusal shows msg only when it is non-empty; otherwise nothing reaches the
                // view.
                if(normalObject.result){
                    if(normalObject.obj?.list!=null){
                        (mView as DinnerTypeView).showShopCar(normalObject.obj)
                    }else{
                        (mView as DinnerTypeView).showShopCar(null)
                    }
                }else{
                    if(!TextUtils.isEmpty(normalObject.msg)){
                        mView.onError(normalObject.msg!!)
                    }
                }

            }

        },mProvider)
    }


    /**
     * Empties the whole cart on the server and calls clearAllSuccess, using the same success rule
     * as add and del.
     */
    fun clear(requestMap:HashMap<String,Any>){
        execute(service.postClearAll(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val baseRes = t.string()
                var simpleObj = JsonUtils.json2SimpleObject(baseRes)
                if(simpleObj.result||TextUtils.isEmpty(simpleObj.message)){
                    (mView as DinnerTypeView).clearAllSuccess()
                }else{
                    mView.onError(simpleObj.message)
                }
            }

        },mProvider)
    }


    /**
     * Loads the booking details. Parse failures and refusals are ignored without telling the view.
     */
    fun getBookingInfo(requestMap: HashMap<String, Any>){
        execute(service.getBookingInfo(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val bookInfoRes = t.string()
                var normalObj = JsonUtils.json2NormalObject(bookInfoRes,BookInfo::class.java)
                // obj is asserted non-null once result is true, so a successful reply without obj
                // throws NullPointerException.
                if(normalObj!=null && normalObj.result){
                    (mView as DinnerTypeView).setBookInfo(normalObj.obj!!)
                }
            }

        },mProvider)
    }

    /**
     * Loads the booking rules into the same BookInfo type and hands them to setBookRule. It is
     * silent on failure, like getBookingInfo.
     */
    fun getBookRule(requestMap: HashMap<String, Any>){
        execute(service.getBookRule(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val bookRuleRes = t.string()
                var normalObj = JsonUtils.json2NormalObject(bookRuleRes,BookInfo::class.java)
                if(normalObj!=null && normalObj.result){
                    (mView as DinnerTypeView).setBookRule(normalObj.obj!!)
                }
            }

        },mProvider)
    }


    fun bookSomeThing(requestMap: HashMap<String, Any>){
        // Fails at once when no view is attached, before any request is made; otherwise it shows
        // the loading dialog.
        if(mView == null){
            throw NullPointerException()
        }else{
            (mView as DinnerTypeView).showDialog()
        }
        execute(service.postBookingSomeThing(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val bookResStr = t.string()
                var simpleObject = JsonUtils.json2SimpleObject(bookResStr)
                if(simpleObject!=null&&simpleObject.result){
                    (mView as DinnerTypeView).bookSuccess()
                }else{
                    // Any reply that is not a success shows its message, including a successful
                    // parse with result false.
                    mView.onError(simpleObject.message)
                }
            }

        },mProvider)
    }

    /**
     * Sends the booking the same way as bookSomeThing, but a failed reply reaches the view only
     * through the observer's own handling, with no message from here.
     */
    fun booked(requestMap: HashMap<String, Any>){
        if(mView == null){
            throw NullPointerException()
        }else{
            (mView as DinnerTypeView).showDialog()
        }
        execute(service.postBooking(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                val bookResStr = t.string()
                var simpleObject = JsonUtils.json2SimpleObject(bookResStr)
                if(simpleObject!=null&&simpleObject.result){
                    (mView as DinnerTypeView).bookSuccess()
                }
            }

        },mProvider)
    }

    // 如果这个项目有多个二级分类，那么左边的就有多个一级分类
    fun getLeftData(types: MutableList<DishType>): MutableList<DishType> {
        // Only types[0] is read, so an empty list throws IndexOutOfBoundsException. Its child
        // entries come first and the category itself comes last. For example, child [X, Y] gives
        // [X, Y, types[0]].
        var data = mutableListOf<DishType>()
        types[0].apply {
            var tmp = this
            tmp.child?.let {childs->
                if(childs.size>0){
                    childs.forEach {divid_it->
                        data.add(divid_it)
                    }
                }
            }
            data.add(tmp)
        }
        return data
    }

    /**
     * Holds the confirmation page built by the latest toPay call. The page-switch callbacks read
     * it, and each toPay call replaces it.
     */
    private lateinit var paymentImp : ConfirmPaymentImp

    /**
     * Sets up the payment flow inside dialog and shows it at the bottom of the screen. The pages
     * move by codes sent through ChangePageListener.changePage.
     */
    fun toPay(activity: Activity, des:String, money:Float, requestMap :HashMap<String,Any>,dialog:CommonDialog){
        // The presenter gets the activity, request map, amount and order type that the payment
        // pages use when they submit.
        val commonPayPresenter = CommonPayPresenter.instanse()
        commonPayPresenter.mContext = activity
        commonPayPresenter.requestMap = requestMap
        commonPayPresenter.money = money
        commonPayPresenter.type = "Create_Dish_Order"
        // Dismissing from the payment presenter closes only the dialog; its toasts are shown
        // through the view's onError.
        commonPayPresenter.changePageListener = object : ChangePageListener {
                override fun dismiss() {
                    if(dialog!=null&&dialog.isShowing){
                        dialog.dismiss()
                    }
                }

                override fun showToast(s: String) {
                    (mView!! as DinnerTypeView).onError(s)
                }

                override fun changePage(s: Int) {

                }

            }

        // The confirmation builder is kept unbuilt here, so the pay-way page can update it before
        // paymentImp is built from it.
        val confirmPayPresenter = ConfirmPaymentImp.Builder(activity)
            .setCancelable(false)
            .setDes(des)
            .setCommonPayPresenter(commonPayPresenter)
            .setMoney(money)

        val payWaySelectImp = PayWaySelectImp.Builder(mContext)
            .setMoney(money)
            .setChangePayWayListener(object : PayWaySelectImp.Builder.ChangePayWayListener {
                // A chosen pay way sets the presenter's payType from its code and shows the choice
                // on the confirmation page.
                override fun selectWay(s: String, it: GroupCode) {
                    commonPayPresenter.payType = it.code
                    confirmPayPresenter.setPayWay(it)
                }

            })
            .setChangePageListener(object : ChangePageListener {
                override fun dismiss() {
                    if(dialog!=null&&dialog.isShowing){
                        dialog.dismiss()
                    }
                }


                override fun showToast(s: String) {
                    (mView!! as DinnerTypeView).onError(s)
                }

                // Code 2 returns from the pay-way list to the confirmation page. paymentImp is
                // assigned by then, because toPay sets it before the dialog is shown.
                override fun changePage(s: Int) {
                    if(s == 2){
                        dialog.updateView(paymentImp)
                    }
                }

            })

        // The presenter gets both builders here, before either is built.
        commonPayPresenter.getPayWay(payWaySelectImp,confirmPayPresenter)

        val build = payWaySelectImp.build()

        val inputPSImp = InputPSImp.Builder(mContext)
            .setChangePageListener(object : ChangePageListener {
                override fun dismiss() {
                    if(dialog!=null&&dialog.isShowing){
                        dialog.dismiss()
                    }
                    // After the password page dismisses, the activity is also finished, leaving
                    // the ordering screen.
                    activity.finish()
                }

                override fun showToast(s: String) {
                    (mView!! as DinnerTypeView).onError(s)
                }

                override fun changePage(s: Int) {

                }

            })
            .setRandom(true)
            .setMoney(money)
            .setConfirmPayPresenter(commonPayPresenter)
            .build()

        // Built last, so its callbacks can reach both the pay-way page (build) and the password
        // page (inputPSImp).
        paymentImp  = confirmPayPresenter.setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if(dialog!=null&&dialog.isShowing){
                    dialog.dismiss()
                }
            }

            override fun changePage(s: Int) {
                // Code 1 opens the pay-way list and 5 does nothing; any other code opens the
                // password page.
                when(s){
                    1 -> {
                        dialog.updateView(build)
                    }
                    5 -> {

                    }
                    else ->{
                        dialog.updateView(inputPSImp)
                    }
                }
            }

            override fun showToast(s: String) {
                (mView!! as DinnerTypeView).onError(s)
            }
        }).build()
        // The confirmation page is the first content shown in the dialog.
        dialog.build(paymentImp,dialog)
        dialog.setChangePageListener(object : ChangePageListener {
            override fun dismiss() {
                if(dialog!=null&&dialog.isShowing){
                    dialog.dismiss()
                }
            }

            // At the dialog level, code 1 closes the dialog. Any other code returns to the
            // confirmation page and enables its button again.
            override fun changePage(s: Int) {
                Log.e("fff","s="+s)
                if(s == 1){
                    dialog.dismiss()
                }else{
                    dialog.updateView(paymentImp)
                    paymentImp.btn?.isEnabled = true
                }
            }

            override fun showToast(s: String) {
                (mView!! as DinnerTypeView).onError(s)
            }
        })
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)  //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.dialogAnim)  //添加动画
        val wm = activity.windowManager
        val d = wm.defaultDisplay
        // The dialog spans the display width and 70% of its height; on a display 1920 pixels tall
        // that is 1344.
        val lp = window.attributes
        lp.width = d.width
        lp.height = (d.height * 0.70).toInt() //高度占屏幕的70%
        window.attributes = lp
        dialog.show()
    }

    /**
     * Creates the payment dialog with the custom_dialog2 style and starts toPay with mContext as
     * the activity. It returns the dialog so the caller keeps a reference to it.
     */
    fun addOrder(requestMap:HashMap<String,Any>,payMoney:Float):CommonDialog{
        val dialog = CommonDialog(mContext, R.style.custom_dialog2)
        toPay(mContext as Activity,"订单支付",payMoney,requestMap,dialog)
        return dialog
    }

    /**
     * Shows the loading dialog, then fetches the dish list and passes it to showAll. A refusal
     * sends nothing more to the view.
     */
    fun getDishList(requestMap: HashMap<String, Any>){
        if(mView == null){
            throw NullPointerException()
        }else{
            (mView as DinnerTypeView).showDialog()
        }
        execute(service.postDishList(requestMap),object : BaseObserver<ResponseBody>(mView as BaseView){
            override fun onNext(t: ResponseBody) {
                super.onNext(t)
                val shopCarStr = t.string()
                var normalObject = JsonUtils.json2NormalList(shopCarStr,DishDetail::class.java)
                // The list is shown whenever result is true, whatever msg holds.
                if(normalObject!=null && normalObject.result){
                    (mView as DinnerTypeView).showAll(normalObject.obj!!.list)
                }

            }

        },mProvider)
    }


    /**
     * Fills the cart panel with one row per cart entry and wires each row's counter back to the
     * view.
     */
    fun showShopCar(mConstraintShopCar:ConstraintLayout, shopCarDish :MutableList<ShopCar>, mTVClearAll:TextView, mLLShopCar: LinearLayout, mConstraintShopCarContent: ConstraintLayout){
        mConstraintShopCar.visibility = View.VISIBLE
        // Old rows are removed first, so calling this again rebuilds the list instead of adding
        // duplicate rows.
        mLLShopCar.removeAllViews()
        shopCarDish?.forEach {car->
            var view =
                LayoutInflater.from(mContext).inflate(R.layout.item_shop_car, null)
            view?.apply {
                // The row is attached before its child views are looked up and filled in.
                mLLShopCar.addView(this)
                var imgDish = findViewById<ImageView>(R.id.mIVDish)
                var tvTitle = findViewById<ChangeFontTextView>(R.id.mTVDishName)
                var tvMoney = findViewById<ChangeFontTextView>(R.id.mTVDishPrice)
                var animShop = findViewById<AnimShopButton>(R.id.mAnimShopBtn)
                tvMoney.text = "￥${car.dishes?.actualPrice}"
                tvTitle.text = car.dishes?.name
                val imageList = car.dishes?.imageList
                if(imageList != null && imageList.size >0){
                    setImage(
                        BaseApplication.context,
                        imgDish,
                        imageList[0],
                        R.mipmap.icon_default,
                        R.mipmap.icon_default
                    )
                }
                // The counter starts at the entry's count, and later presses report the new count
                // to onAdd or onDel.
                animShop.count = car.count
                animShop?.setOnAddDelListener(object : IOnAddDelListener{
                    override fun onAddSuccess(count: Int) {
                        (mView as DinnerTypeView).onAdd(car.dishes!!,count)
                    }

                    override fun onDelSuccess(count: Int) {
                        (mView as DinnerTypeView).onDel(car.dishes!!,count)
                        // At 0 the row is removed, and the whole panel is hidden once no rows
                        // remain.
                        if(count == 0){
                            mLLShopCar.removeView(view)
                            if(mLLShopCar.childCount == 0){
                                mConstraintShopCar.visibility = View.GONE
                            }
                        }
                    }

                    override fun onAddFailed(count: Int, failType: IOnAddDelListener.FailType?) {
                    }

                    override fun onDelFailed(count: Int, failType: IOnAddDelListener.FailType?) {
                    }

                })
            }
        }
        // Clear-all tells the view to clear the cart and hides the panel immediately, without
        // waiting for the server reply.
        mTVClearAll?.setOnClickListener {
            (mView as DinnerTypeView).clearAll()
            mConstraintShopCar.visibility = View.GONE
        }

        // Tapping the panel content keeps the panel visible.
        mConstraintShopCarContent?.setOnClickListener {
            mConstraintShopCar.visibility = View.VISIBLE
        }
    }
}
