/*
 * Runs the payment flow behind a payment dialog and keeps one shared set of per-payment state
 * between calls. The caller sets mContext, type, sn, money, payType, password, recharge and
 * requestMap, and then calls pay(), which picks a request by type. When payType is "1" or "2", the
 * server returns a Pay object: "1" runs Alipay on a worker thread and posts its result to
 * mHandler, and "2" sends a WeChat PayReq, with delay() later posting to mWXHandler. When payType
 * is "0", the server returns a Lucky result straight away, except for wallet top-ups, which go
 * through walletPay(). Verification runs through checkValid(), which leads to the result screen or
 * the order list, and release() clears the shared state for the next use.
 */
package com.quanebex.clpc.MVP.commonDialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Button

import com.alipay.sdk.app.PayTask
import com.rensatra.baselib.widget.dialog.ProgressDialog
import com.quanebex.baselib.network.BaseService
import com.quanebex.baselib.network.JsonUtils
import com.quanebex.baselib.network.RetrofitFactory
import com.quanebex.baselib.network.RetrofitFactoryUser
import com.quanebex.baselib.network.domain.Lucky
import com.quanebex.baselib.network.rx.BaseObserverNoView
import com.quanebex.baselib.utils.ActivityUtils
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.SPStaticUtils
import com.quanebex.baselib.utils.SPUtils
import com.quanebex.clpc.MVP.pay.activity.MyOrderActivity
import com.quanebex.clpc.MVP.pay.activity.PayResultActivity
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.GroupCode
import com.quanebex.clpc.data.domain.Pay
import com.quanebex.clpc.data.domain.Recharge
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.properties.Delegates

import okhttp3.ResponseBody

/**
 * The constructor is private, so the only way to get an instance is companion.instanse(). All
 * dialogs share that one object and its mutable fields.
 */
class CommonPayPresenter private constructor(){

    companion object {
        /**
         * Created on the first call to instanse() and kept for the rest of the process. Its fields
         * survive between payments until release() resets them.
         */
        private var instance : CommonPayPresenter?=null
        /**
         * Both flags hold 152. They never clash, because mHandler only receives messages from
         * aliPay() and mWXHandler only receives messages from delay().
         */
        private var SDK_PAY_FLAG = 152
        private var SDK_WX_PAY_FLAG = 152

        //单利模式
        fun instanse() :CommonPayPresenter{
            // A lazy null check with no locking. The first caller creates the instance, and every
            // later caller gets that same object back.
            if (instance == null){
                instance = CommonPayPresenter()
            }
            return instance!!
        }
    }
    /**
     * Sent as "code" in getPayWay(). release() restores it to "PAY_ENABLE".
     */
    var code : String = "PAY_ENABLE"
    /**
     * Every request casts this to RxAppCompatActivity for bindToLifecycle(), so it must be that
     * kind of activity. Otherwise the cast throws before any request is sent.
     */
    var mContext:Activity? = null
    /**
     * Receives showToast() and dismiss() calls. Every use is null-safe, so a missing listener
     * silently drops the toast or the dismiss.
     */
    var changePageListener :ChangePageListener?=null
    /**
     * Re-enabled on most failure paths. Several of those paths use !!, so it must be set before a
     * request fails or toOrderList() runs.
     */
    var mBtnPay :Button?=null
    var progressDialog :ProgressDialog?=null

    /**
     * Order number. In Create_Dish_Order, a null or empty sn makes pay() create the order first,
     * and the sn is then filled in from that response. payValid() prefers this value over pay.sn.
     */
    var sn: String? = null
    /**
     * Added to the request body only when it is not empty.
     */
    var password: String? = null
    /**
     * Source of the amounts for Wallet_Charge. createCharge() does nothing while it is null, and
     * rechargeValid() needs it to open the result screen.
     */
    var recharge : Recharge? = null
    /**
     * Selects the flow in pay(), errorJump() and checkValid(). The recognised values are
     * "Create_Dish_Order", "Dish_Order", "Resever_Dish_Order", "Fast_Pay" and "Wallet_Charge".
     */
    var type:String = "Create_Dish_Order"
    /**
     * Request body for order creation. If it is null or empty, toCreateOrder() sends nothing.
     */
    var requestMap:HashMap<String,Any>? = null
    /**
     * Read with !! by toCreatePaySn(), ReseverOrderPay(), fastPay() and payValid(), so it must be
     * set before those run.
     */
    var money : Float ?= null
    /**
     * payType starts empty until a method is assigned; pay() treats an empty value as no method
     * chosen.
     */
    var payType:String = ""
    /**
     * Filled from a successful pay or recharge response. Its msg is the Alipay order string, its
     * wx carries the WeChat request fields, and its sn is used for verification.
     */
    var pay : Pay? = null

    /**
     * Reset to false whenever an order, pay or fast-pay request fails or is rejected.
     */
    var isPay :Boolean = false

    /**
     * Handler() binds to the looper of whichever thread builds the singleton. aliPay() posts here
     * from its worker thread, so the result is handled on that looper.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        @SuppressLint("SetTextI18n", "LongLogTag")
        override fun handleMessage(msg: android.os.Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the map returned by PayTask.payV2() in aliPay(). The cast is
                    // unchecked.
                    val payResult = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // Only the status string "9000" moves on to server verification. Any other
                    // status, including a null one, goes to errorJump().
                    if (TextUtils.equals(resultStatus, "9000")) {
                        checkValid()
                    } else {

                        errorJump()
                    }
                }
                else -> {
                    // Any other message code is treated as a failure.
                    errorJump()
                }
            }
        }

    }


    /**
     * Receives the message that delay() posts once a WeChat payment returns, and then runs
     * verification.
     */
    @SuppressLint("HandlerLeak")
    private val mWXHandler = object : Handler() {
        @SuppressLint("SetTextI18n", "LongLogTag")
        override fun handleMessage(msg: android.os.Message) {
            LogUtils.e("wxhandle")
            when (msg.what) {
                SDK_WX_PAY_FLAG -> {
                    checkValid()
                }
                else -> {
                    errorJump()
                }
            }
        }

    }
    /**
     * A new ProgressDialog is made on each call when mContext exists. For example, if type is
     * "Create_Dish_Order" and sn is null, the path is toCreateOrder(), then sn is set from the
     * response, then toCreatePaySn().
     */
    fun pay(){
        if (mContext!=null){
            progressDialog = ProgressDialog(mContext!!)
        }
        // Stops before any request and re-enables the button, because every request sends payType
        // as paymentType.
        if (payType.isEmpty()){
            mBtnPay?.isEnabled = true
            changePageListener?.showToast("请先选择支付方式")
            return
        }
        // Any type outside these five cases does nothing, and the button stays as the caller left
        // it.
        when(type){
            "Create_Dish_Order"->{
                if (sn.isNullOrEmpty()){
                    toCreateOrder()
                }else{
                    toCreatePaySn()
                }

            }
            "Dish_Order"->{
                toCreatePaySn()
            }
            "Resever_Dish_Order"->{
                ReseverOrderPay()
            }
            "Fast_Pay" ->{
                fastPay()
            }
            "Wallet_Charge"->{
                createCharge()
            }
        }


    }
    /**
     * For any of the four order-related types, the user leaves for the order list. A wallet top-up
     * only closes the dialog. Other type values do nothing.
     */
    fun errorJump(){

        when(type){
            "Create_Dish_Order" ,"Dish_Order" ,"Resever_Dish_Order","Fast_Pay"->{
                toOrderList()
            }
            "Wallet_Charge"->{
                changePageListener?.dismiss()
            }
        }
    }
    /**
     * Sleeps 300 ms on a new thread and then posts SDK_WX_PAY_FLAG to mWXHandler, which leads to
     * checkValid() on that handler's looper.
     */
    fun delay(){
        Thread(Runnable {
            Thread.sleep(300)
            val msg = android.os.Message()
            msg.what = SDK_WX_PAY_FLAG
            mWXHandler.sendMessage(msg)
        }).start()
    }
    /**
     * For every type except Fast_Pay, the dialog stays open with a retry toast and an enabled
     * button. A Fast_Pay failure goes through errorJump() to the order list.
     */
    fun errorOperate(){
        if (type != "Fast_Pay" ){
            changePageListener?.showToast("支付失败，请重试")
            LogUtils.e(mBtnPay)
            mBtnPay?.isEnabled = true
        }else{
            errorJump()
        }

    }

    /**
     * Sends each order-related type to payValid() and wallet top-ups to rechargeValid(). Any other
     * type skips verification.
     */
    fun checkValid(){
        when(type){
            "Create_Dish_Order","Dish_Order","Resever_Dish_Order","Fast_Pay" ->{
                payValid()
            }
            "Wallet_Charge" ->{
                rechargeValid()
            }
        }

    }

    private fun toOrderList() {
        // FLAG_ACTIVITY_NEW_TASK is added to the intent. If mContext is null, the intent is built
        // but not started, and the next line still runs.
        val intent = Intent(mContext, MyOrderActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mContext?.startActivity(intent)
        // Throws if mBtnPay was never set or was already cleared by release().
        mBtnPay!!.isEnabled = true
        changePageListener?.dismiss()
    }

    private fun toCreateOrder() {
        // All three conditions must hold. Otherwise the method returns without a request, a toast
        // or re-enabling the button.
        if (requestMap != null && requestMap!!.size != 0 && mContext != null) {
            RetrofitFactory.getInstance().create(BaseService::class.java)
                    .postMapByAny(mContext!!.getString(R.string.url_post_order_create), requestMap!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                    .doOnSubscribe { progressDialog?.showLoading() }
                    .doOnTerminate { progressDialog?.hideLoading() }
                    .subscribe(object : Observer<ResponseBody> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            val s = t.string()
                            // The response is parsed with a String obj, which is the new order
                            // number.
                            val resp = JsonUtils.json2NormalString(s, String::class.java)
                            // The response is acted on only when msg is not empty. A success then
                            // also needs result to be true and obj to be non-null before the chain
                            // moves on.
                            if (resp != null && !resp.msg.isNullOrEmpty()) {
                                if (resp.result && resp.obj != null) {
                                    // Storing the sn first lets toCreatePaySn() pass its own sn
                                    // check and lets payValid() use it later.
                                    sn = resp.obj
                                    toCreatePaySn()
                                }else if(resp.msg.isNotEmpty()){
                                    mBtnPay!!.setEnabled(true)
                                    isPay = false
                                    changePageListener?.showToast(resp.msg)
                                }
                            }

                        }

                        override fun onError(e: Throwable) {
                            isPay = false
                            mBtnPay!!.setEnabled(true)
                            changePageListener?.showToast(mContext!!.getString(R.string.main_request_error))
                        }

                        override fun onComplete() {


                        }

                    })
        }
    }

    /**
     * Sends sn, payMoney, paymentType and the optional password to the order pay endpoint. The
     * body is read as Pay when a third-party method is used, or as Lucky when payType is "0".
     */
    private fun toCreatePaySn() {
        if (!sn.isNullOrEmpty() && mContext != null) {
            val map = HashMap<String, Any>()
            // Guarded by the isNullOrEmpty check above, so this !! cannot fail. The one on money
            // has no guard.
            map["sn"] = sn!!
            map["payMoney"] = money!!
            map["paymentType"] = payType
            if (!TextUtils.isEmpty(password)) {
                map["password"] = password!!

            }
            RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(mContext!!.getString(R.string.url_post_order_pay), map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                    .doOnSubscribe { progressDialog?.showLoading() }
                    .doOnTerminate { progressDialog?.hideLoading() }
                    .subscribe(object : Observer<ResponseBody> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            val s = t.string()
                            // Any payType other than "0" is treated as a third-party payment that
                            // returns a Pay object. Within that branch, only "2" and "1" start an
                            // SDK.
                            if (payType!="0"){
                                val resp = JsonUtils.json2NormalObject(s, Pay::class.java)
                                if (resp.result) {
                                    // A successful response with no obj ends handling quietly, and
                                    // the button stays disabled.
                                    if (resp.obj == null){
                                        return
                                    }
                                    pay = resp.obj
                                    when (payType) {
                                        "2" -> {
                                            wxPay()

                                        }
                                        "1" -> {
                                            aliPay()
                                        }

                                    }
                                } else if (resp.msg.isNotEmpty()) {
                                    isPay = false
                                    mBtnPay!!.setEnabled(true)
                                    changePageListener?.showToast(resp.msg)
                                }
                            }else{
                                val resp = JsonUtils.json2NormalObject(s, Lucky::class.java)
                                if (resp.result && resp.obj != null) {
                                    // The amount is passed as Float.toString(), so 12.5f becomes
                                    // "12.5".
                                    PayResultActivity.launch(mContext!!,money!!.toString(),resp.obj!!)
                                    changePageListener?.dismiss()
                                } else if (!TextUtils.isEmpty(resp.msg)) {
                                    isPay = false
                                    if (changePageListener!=null){
                                        changePageListener?.showToast(resp.msg)
                                        changePageListener?.dismiss()
                                        // After the toast and the dismiss, this leaves for the
                                        // order list. It runs only when changePageListener is set.
                                        errorJump()
                                    }
                                }
                            }


                        }

                        override fun onError(e: Throwable) {
                            isPay = false
                            mBtnPay!!.setEnabled(true)
                            changePageListener?.showToast(mContext!!.getString(R.string.main_request_error))
                        }

                        override fun onComplete() {


                        }

                    })
        }
    }

    /**
     * Same body and response handling as toCreatePaySn(), but it posts to the reserve-order
     * endpoint. On a wallet failure it only shows a toast and closes the dialog.
     */
    private fun ReseverOrderPay() {
        if (!sn.isNullOrEmpty() && mContext != null) {
            val map = HashMap<String, Any>()
            map["sn"] = sn!!
            map["payMoney"] = money!!
            map["paymentType"] = payType
            if (!TextUtils.isEmpty(password)) {
                map["password"] = password!!

            }
            RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(mContext!!.getString(R.string.url_post_reserve_order_pay), map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                    .doOnSubscribe { progressDialog?.showLoading() }
                    .doOnTerminate { progressDialog?.hideLoading() }
                    .subscribe(object : Observer<ResponseBody> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            val s = t.string()
                            if (payType!="0"){
                                val resp = JsonUtils.json2NormalObject(s, Pay::class.java)
                                if (resp.result) {
                                    if (resp.obj == null){
                                        return
                                    }
                                    pay = resp.obj
                                    when (payType) {
                                        "2" -> {
                                            wxPay()
                                        }
                                        "1" -> {
                                            aliPay()
                                        }

                                    }
                                } else if (resp.msg.isNotEmpty()) {
                                    isPay = false
                                    mBtnPay!!.setEnabled(true)
                                    changePageListener?.showToast(resp.msg)
                                }
                            }else{
                                val resp = JsonUtils.json2NormalObject(s, Lucky::class.java)
                                if (resp.result && resp.obj != null) {
                                    // The amount shown is money as a string, for example 20.0f
                                    // becomes "20.0".
                                    PayResultActivity.launch(mContext!!,money!!.toString(),resp.obj!!)
                                    changePageListener?.dismiss()
                                } else if (!TextUtils.isEmpty(resp.msg)) {
                                    isPay = false
                                    if (changePageListener!=null){
                                        changePageListener?.showToast(resp.msg)
                                        changePageListener?.dismiss()
                                    }
                                }
                            }


                        }

                        override fun onError(e: Throwable) {
                            isPay = false
                            mBtnPay!!.setEnabled(true)
                            changePageListener?.showToast(mContext!!.getString(R.string.main_request_error))
                        }

                        override fun onComplete() {


                        }

                    })
        }
    }

    //创建钱包充值
    private fun createCharge(){
        // Nothing happens without recharge and mContext, and pay() gives no feedback in that case.
        if (recharge !=null && mContext != null){
            val map = HashMap<String, Any>()
            map["deductionsMoney"] = recharge!!.deductionsMoney

            map["giftMoney"] = recharge!!.giftMoney
            // ids is sent only when it is not empty. The other amounts are always sent from
            // recharge.
            if (!TextUtils.isEmpty(recharge!!.ids)) {
                map["ids"] = recharge!!.ids!!
            }
            map["paymentType"] = payType
            map["rechargeMoney"] = recharge!!.rechargeMoney
            map["walletMoney"] = recharge!!.walletMoney
            // The user id is read from SPUtils storage under "userId".
            val userId = SPUtils.getInstance().getString("userId")
            map["userId"] = userId

            RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(mContext!!.getString(R.string.url_post_recharge), map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                    .doOnSubscribe { progressDialog?.showLoading() }
                    .doOnTerminate { progressDialog?.hideLoading() }
                    .subscribe(object : Observer<ResponseBody> {
                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ResponseBody) {
                            val s = t.string()
                            // Unlike the order flows, the top-up response is always parsed as Pay,
                            // even when payType is "0".
                            val resp = JsonUtils.json2NormalObject(s, Pay::class.java)
                            if (resp.result) {
                                if (resp.obj == null){
                                    return
                                }
                                pay = resp.obj
                                when (payType) {
                                    "0" -> {

                                        // The wallet option has no SDK step, so it goes straight
                                        // to verification. With type Wallet_Charge, that means
                                        // rechargeValid().
                                        walletPay()
                                    }
                                    "2" -> {
                                        wxPay()
                                    }
                                    "1" -> {
                                        aliPay()
                                    }

                                }
                            } else if (resp.msg.isNotEmpty()) {
                                // On a rejected top-up, the button is re-enabled and isPay is left
                                // unchanged.
                                mBtnPay!!.setEnabled(true)
                                changePageListener?.showToast(resp.msg)
                            }

                        }

                        override fun onError(e: Throwable) {
                            mBtnPay!!.setEnabled(true)
                            changePageListener?.showToast(mContext!!.getString(R.string.main_request_error))
                        }

                        override fun onComplete() {


                        }

                    })
        }

    }
    /**
     * A payment with no order number. The body holds payMoney, paymentType, the optional password
     * and restaurantId read from SPStaticUtils.
     */
    private fun fastPay(){
        // Returns before building the body. Past this point, money must be non-null.
        if (mContext == null){
            return
        }
        val map = HashMap<String,Any>()
        if (!TextUtils.isEmpty(password)) {
            map["password"] = password!!

        }
        map["payMoney"] = money!!
        map["paymentType"] = payType
        map["restaurantId"] = SPStaticUtils.getString("restaurantId")

        RetrofitFactory.getInstance().create(BaseService::class.java).postMapByAny(mContext!!.getString(R.string.url_post_order_fast_pay), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                .doOnSubscribe { progressDialog?.showLoading() }
                .doOnTerminate { progressDialog?.hideLoading() }
                .subscribe(object : Observer<ResponseBody> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        val s = t.string()

                        // "0" means the wallet settles the payment in this call and returns Lucky.
                        // Any other value returns a Pay object for an SDK step.
                        if (payType!="0"){
                            val resp = JsonUtils.json2NormalObject(s, Pay::class.java)
                            if (resp.result) {
                                if (resp.obj == null){
                                    return
                                }
                                pay = resp.obj
                                when (payType) {
                                    "2" -> {
                                        wxPay()

                                    }
                                    "1" -> {
                                        aliPay()
                                    }

                                }
                            } else if (resp.msg.isNotEmpty()) {
                                isPay = false
                                mBtnPay!!.setEnabled(true)
                                changePageListener?.showToast(resp.msg)
                            }
                        }else{
                            val resp = JsonUtils.json2NormalObject(s, Lucky::class.java)
                            if (resp.result && resp.obj != null) {
                                // On success, the result screen opens with money as text, for
                                // example 8.0f becomes "8.0", and the dialog closes.
                                PayResultActivity.launch(mContext!!,money!!.toString(),resp.obj!!)
                                changePageListener?.dismiss()
                            } else if (!TextUtils.isEmpty(resp.msg)) {
                                // On a wallet failure in Fast_Pay, the dialog stays open and
                                // mBtnPay is re-enabled so the user can retry.
                                isPay = false
                                mBtnPay?.isEnabled = true

                                    changePageListener?.showToast(resp.msg)

                            }
                        }


                    }

                    override fun onError(e: Throwable) {
                        // A network failure keeps the dialog open with the button enabled, unlike
                        // the result-code failures that errorOperate() handles.
                        isPay = false
                        mBtnPay!!.setEnabled(true)
                        changePageListener?.showToast(mContext!!.getString(R.string.main_request_error))
                    }

                    override fun onComplete() {


                    }

                })

    }

    /**
     * Skips any SDK step and asks the server to confirm the charge through checkValid().
     */
    private fun walletPay(){
        checkValid()



    }
    /**
     * 支付宝支付业务
     */
    private fun aliPay() {
        // Does nothing if pay is null or its msg is empty. payV2() blocks while the Alipay screen
        // is open, so it runs on a new thread.
        if (pay != null){
            if (!TextUtils.isEmpty(pay!!.msg)){
                val orderInfo = pay!!.msg

                val payRunnable = Runnable {
                    // Built with mContext, which must still be set when the worker thread runs.
                    val alipay = PayTask(mContext)
                    val result = alipay.payV2(orderInfo, true)

                    val msg = Message()
                    msg.what = SDK_PAY_FLAG
                    // The map returned by payV2() travels to mHandler, which checks its
                    // resultStatus.
                    msg.obj = result
                    mHandler.sendMessage(msg)
                }
                val payThread = Thread(payRunnable)
                payThread.start()
            }
        }



    }

    /**
     * 微信支付
     */
    private fun wxPay(){
        // pay.wx is read with !! and throws if the server sent no WeChat data. sendReq() only
        // hands the request to WeChat, and its result is not returned here.
        if (pay != null){
            // The API object is created and registered on each call, before the request is sent.
            val api : IWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID")
            api.registerApp("YOUR_WX_APP_ID")
            val wx = pay!!.wx!!
            val wxRequest = PayReq()
            wxRequest.appId = wx.appId
            wxRequest.partnerId = wx.partnerId
            wxRequest.prepayId = wx.prepayId
            wxRequest.packageValue = wx.packageValue
            wxRequest.nonceStr = wx.nonceStr
            wxRequest.timeStamp = wx.timeStamp
            wxRequest.sign = wx.sign
            api.sendReq(wxRequest)

        }

    }
   //钱包充值后支付验证

    private fun rechargeValid(){




        // Nothing happens without pay and mContext. The body holds only the sn from pay, which is
        // read with !!.
        if (pay != null && mContext != null){
            val map = HashMap<String,Any>()
            map["sn"] = pay!!.sn!!
            LogUtils.e(map)
            RetrofitFactory.getInstance().create(BaseService::class.java)
                    .postMapByAny(mContext!!.getString(R.string.url_post_charge_valid), map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                    .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                    .doOnSubscribe { progressDialog?.showLoading() }
                    .doOnTerminate { progressDialog?.hideLoading() }
                    .subscribe(object : BaseObserverNoView<ResponseBody>(){
                        override fun onNext(t: ResponseBody) {
                            val s = t.string()
                            LogUtils.e(s)
                            val resp = JsonUtils.json2SimpleObject(s)
                            LogUtils.e(resp)
                            if (resp.result) {
                                // The result screen needs both the listener and recharge. It shows
                                // recharge.deductionsMoney as text, for example 30.0f becomes
                                // "30.0".
                                if (changePageListener!=null && recharge!=null){
                                    PayResultActivity.launch(mContext!!, recharge!!.deductionsMoney.toString())
                                    changePageListener?.dismiss()
                                }

                            } else if (!TextUtils.isEmpty(resp.msg)) {
                                if (changePageListener != null){
                                    changePageListener?.showToast(resp.msg)
                                    changePageListener?.dismiss()
                                }
                            }



                        }

                        override fun onError(e: Throwable) {
                            if (changePageListener!=null){
                                changePageListener?.showToast("未知错误")
                                changePageListener?.dismiss()
                            }
                        }

                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                    })
        }
    }
    /**
     * Returns silently when mContext is missing, or when neither sn nor pay is available to supply
     * an order number.
     */
    private fun payValid(){
        if (mContext == null){
            return
        }
        val map = HashMap<String, Any>()
        // The sn field wins over pay.sn. Because of that, a stale sn left over from an earlier
        // payment is used unless release() ran in between.
        if (!sn.isNullOrEmpty()){
            map["sn"] = sn!!
        }else{
            if (pay == null){
                return
            }else{
                map["sn"] = pay!!.sn!!
            }
        }
        // payMoney is read with !! and throws if money is null.
        map["payMoney"] = money!!


        RetrofitFactory.getInstance().create(BaseService::class.java)
                .postMapByAny(mContext!!.getString(R.string.url_post_pay_valid), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                .doOnSubscribe { progressDialog?.showLoading() }
                .doOnTerminate { progressDialog?.hideLoading() }
                .subscribe(object : Observer<ResponseBody>{
                    override fun onComplete() {
                        LogUtils.e()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        val s = t.string()
                        LogUtils.e(s)
                        val resp = JsonUtils.json2NormalObject(s, Lucky::class.java)
                        LogUtils.e(resp)
                        // On success, the result screen opens and then
                        // ActivityUtils.finishAllActivities(true) is called.
                        if (resp.result&&resp.obj!=null) {
                            PayResultActivity.launch(mContext!!,money!!.toString(),resp.obj!!)
                            ActivityUtils.finishAllActivities(true)

                        } else if (!TextUtils.isEmpty(resp.msg)) {

                            if (changePageListener != null){
                                changePageListener?.showToast(resp.msg)
                                changePageListener?.dismiss()
                            }
                        }
                    }

                    // Any network error during verification leads to the order list, not a retry.
                    override fun onError(e: Throwable) {
                        toOrderList()
                    }

                })

    }

    /**
     * Loads the available payment methods for memberId and code through RetrofitFactoryUser. The
     * first method becomes the default choice.
     */
    fun getPayWay(payWaySelectImp2: PayWaySelectImp.Builder, confirmBuilder: ConfirmPaymentImp.Builder){
        if (mContext == null ){
            return
        }
        val map = HashMap<String,Any>()
        val userId = SPUtils.getInstance().getString("userId")
        map["memberId"] = userId
        map["code"] = code
        LogUtils.e(map, mContext)
        // Uses postBody instead of postMapByAny, so the map is sent as a request body through a
        // different Retrofit factory.
        RetrofitFactoryUser.getInstance().create(BaseService::class.java)
                .postBody(mContext!!.getString(R.string.url_post_way), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(AndroidSchedulers.mainThread())
                .compose((mContext as RxAppCompatActivity).bindToLifecycle())
                .doOnSubscribe { progressDialog?.showLoading() }
                .doOnTerminate { progressDialog?.hideLoading() }
                .subscribe(object : Observer<ResponseBody>{
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {
                        val s = t.string()
                        val resp = JsonUtils.json2List(s, GroupCode::class.java)

                        // A null response, a false result, a null list or an empty list all leave
                        // payType and both builders unchanged.
                        if (resp != null&& resp.result && resp.obj!= null ) {
                            if (resp.obj!!.size>0){
                                // The first entry's code becomes payType and is read with !!. The
                                // same entry is passed to the confirm builder and marked as
                                // selected before the list is handed to the selector.
                                payType = resp.obj!![0].code!!
                                confirmBuilder.setPayWay(resp.obj!![0])
                                resp.obj!![0].select = true
                                payWaySelectImp2.setPayWays(resp.obj)
                            }
                        }
                    }

                    // Errors are swallowed, so payType can remain empty and pay() then asks the
                    // user to choose a method.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {


                    }

                })

    }

    /**
     * Resets the order, amount and context fields so the shared singleton can serve the next
     * dialog. payType and isPay are not reset here, so their values stay until something else sets
     * them.
     */
    fun release(){
        code = "PAY_ENABLE"
        sn = null
        password =null
        recharge = null
        type = "Create_Dish_Order"
        requestMap = null
        money = null
        pay = null
        // After this, requests that rely on mContext return early. A callback that is still
        // pending and reads mContext!! would throw.
        mContext = null
        changePageListener = null
        mBtnPay = null
        // Hides any loading still showing before the dialog reference is dropped.
        progressDialog?.hideLoading()
        progressDialog = null

    }
}
