/*
 * Shows one order passed in through the intent. It builds a row for each dish, then uses the
 * order's status code to set the state texts and the labels and visibility of two action buttons.
 * Each button click is routed by its current label to a delete, pay, cancel-reservation or
 * evaluate action, which calls the presenter or opens another screen. The activity is registered
 * with EventBus from initView until onDestroy, and any success reported by the presenter closes
 * the screen. The pay dialog returned by the presenter is kept so it can follow the activity's
 * stop, restart and destroy.
 */
package com.quanebex.clpc.MVP.pay.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.widget.dialog.LuckyDialog
import com.quanebex.baselib.BaseApplication
import com.quanebex.baselib.ui.base.BaseMVPActivity
import com.quanebex.baselib.ui.base.BaseView
import com.quanebex.baselib.utils.NetworkUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.clpc.MVP.commonDialog.CommonDialog
import com.quanebex.clpc.MVP.diningRoom.activity.DiningDetailActivity
import com.quanebex.clpc.MVP.diningRoom.activity.MultiEvaluateActivity
import com.quanebex.clpc.MVP.pay.presenter.OrderDetailPresenter
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Order
import com.quanebex.clpc.eventbus.RefDishEvaluateEvent

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class OrderDetailActivity : BaseMVPActivity<OrderDetailPresenter>(), BaseView {

    /**
     * Assigned in initView and read by the button handlers and copy; reading it before that
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var order: Order
    /**
     * Holds the dialog returned by mPresenter.toPay. It stays null until the pay-money button is
     * used and is reset to null in onDestroy, so the lifecycle calls below use safe calls.
     */
    private var commonDialog: CommonDialog? = null

    override fun initLayout(): Int {
        return R.layout.activity_order_detail
    }

    override fun initPresenterAndView() {
        // The presenter is created and attached here and reports back through onSuccess.
        mPresenter = OrderDetailPresenter()
        mPresenter.attachView(this)
    }

    override fun initView() {
        initTitleBar(mTitleBar, "订单详情")

        // Paired with the unregister in onDestroy; refDishEvaluateEvent only receives events
        // between the two calls.
        EventBus.getDefault().register(this)

        // The caller must put the order under the key "order" as a Parcelable extra.
        val orderStr: Order = intent.getParcelableExtra("order")
        if (orderStr == null) {
            finish()
        }
        order = orderStr

        // One item_order row is inflated for each dish and appended to mLLDish in list order; a
        // null or empty list adds no rows.
        orderStr.dishesList?.let {
            if(it.size > 0){
                it.forEach { dish ->
                    val dishView = LayoutInflater.from(mContext).inflate(R.layout.item_order, null)
                    val dishImage = dishView.findViewById<ImageView>(R.id.mIVDish)
                    val dishLayout = dishView.findViewById<ConstraintLayout>(R.id.mConstraintDish)
                    val dishName = dishView.findViewById<TextView>(R.id.mTVName)
                    val dishCount = dishView.findViewById<TextView>(R.id.mTVCount)
                    val dishPrice = dishView.findViewById<TextView>(R.id.mTVPrice)
                    // Skipped for a null or empty fileUrl, so the row keeps the layout's own
                    // image.
                    if (!TextUtils.isEmpty(dish.fileUrl)) {
                        mContext.setImage(dishImage, dish.fileUrl!!, R.mipmap.icon_default, R.mipmap.icon_default)
                    }
                    // A dish with acquiesce "1" shows no count or price, and its row ignores
                    // clicks in the listener below.
                    if (TextUtils.equals(dish.acquiesce, "1")) {
                        dishCount.visibility = View.GONE
                        dishPrice.visibility = View.GONE
                    } else {
                        // A count of 2 renders as "x2".
                        dishCount.text = "x${dish.count}"
                        dishPrice.text = "￥${dish.sumMoney}"
                    }
                    dishName.text = dish.name
                    dishLayout.setOnClickListener {
                        if (TextUtils.equals(dish.acquiesce, "1")) {
                            return@setOnClickListener
                        }
                        // Opens the dish detail only when valid is "0" and status is "1", and only
                        // if the network is connected. In every other case a toast picks its
                        // wording from status alone: "0" gives the disabled message, and any other
                        // status gives the deleted message.
                        if (TextUtils.equals(dish.valid, "0") && TextUtils.equals(dish.status, "1")) {
                            if (NetworkUtils.isConnected()) {
                                startActivity(
                                    Intent(mContext, DiningDetailActivity::class.java)
                                        .putExtra("id", dish.id)
                                        .putExtra("fromType", "order")
                                )
                            } else {
                                Toast.makeText(this, "网络未连接", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            if (dish.status == "0") {
                                Toast.makeText(this, "该菜品已停用", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this, "该菜品已删除", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                    mLLDish.addView(dishView)
                }
            }
        }

        // Codes judged by the texts shown: "0" completed, "1" awaiting payment, "2" payment timed
        // out, "3" reservation made, "4" reservation cancelled, "5" reservation completed. Any
        // other value leaves the buttons and state texts as the layout defines them.
        when (orderStr.status) {
            "0" -> {
                // When evaluate is "0", the second button becomes evaluate if there is at least
                // one dish, and the first button becomes delete. When evaluate is anything else,
                // the second button becomes delete and the first is hidden.
                if (TextUtils.equals(orderStr.evaluate, "0")) {
                    if(orderStr.dishesList != null){
                        if(orderStr.dishesList!!.size > 0){
                            mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_evaluate)
                            mBtnDelOrCancel.isSelected = false
                            mBtnDelOrCancel.visibility = View.VISIBLE
                            mTVOrderInfo.text = "支付成功"
                        }else{
                            mBtnDelOrCancel.visibility = View.GONE
                        }
                    }else{
                        mBtnDelOrCancel.visibility = View.GONE
                    }
                    // A one-dish order whose only dish has acquiesce "1" has nothing to evaluate,
                    // so the evaluate button set above is hidden again.
                    if(orderStr.dishesList?.size == 1){
                        if(TextUtils.equals(orderStr.dishesList!![0].acquiesce,"1")){
                            mBtnDelOrCancel.visibility = View.GONE
                            mTVOrderInfo.text = "支付成功"
                        }
                    }
                    mBtnEvaluateOrPay.isSelected = true
                    mBtnEvaluateOrPay.text = BaseApplication.context.getString(R.string.main_del_order)
                } else {
                    mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_del_order)
                    mBtnDelOrCancel.isSelected = true
                    mBtnEvaluateOrPay.visibility = View.GONE
                    mTVOrderInfo.text = "订单已完成"
                }
                mTVOrderState.text = getString(R.string.main_order_complete)
                mMVPayWay.visibility = View.VISIBLE
            }
            "1" -> {
                if (orderStr.appointment == "1") {
                    // compare whole days: the order can be paid only from the day after it was created
                    val orderDay = TimeUtils.milliseconds2Unit(orderStr.createTime, 86400000)
                    // Both timestamps use the same 86400000 ms unit. The "now" side comes from the
                    // order's nowTime, not from the device clock.
                    val nowDay = TimeUtils.milliseconds2Unit(orderStr.nowTime, 86400000)
                    if (nowDay > orderDay) {
                        mBtnEvaluateOrPay.visibility = View.VISIBLE
                    } else {
                        mBtnEvaluateOrPay.visibility = View.GONE
                    }
                    // For a reservation, the second button cancels it and the first button carries
                    // the pay label, which routes clicks to FastPayActivity.
                    mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_cancel_review)
                    mBtnDelOrCancel.isSelected = false
                    mBtnEvaluateOrPay.text = BaseApplication.context.getString(R.string.main_pay)
                    mBtnEvaluateOrPay.isSelected = false
                } else {
                    if (orderStr.expire!! > TimeUtils.getCurTimeMills()) {
                        TimeUtils.getIntervalByNow(orderStr.expire!!, 60000)
                    }
                    // For a non-reservation order, the only action is pay-money, which opens the
                    // presenter's pay dialog.
                    mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_pay_money)
                    mBtnEvaluateOrPay.visibility = View.GONE
                }
                mTVOrderState.text = getString(R.string.main_order_paying)
                mTVOrderInfo.text = "等待支付"
                mMVPayWay.visibility = View.GONE
            }
            "2" -> {
                // Statuses "2", "4" and "5" offer only delete. Status "3" offers only
                // cancel-reservation.
                mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_del_order)
                mBtnDelOrCancel.isSelected = true
                mBtnEvaluateOrPay.visibility = View.GONE
                mTVOrderState.text = getString(R.string.main_order_out_time)
                mTVOrderInfo.text = "支付超时，订单已取消"
                mMVPayWay.visibility = View.GONE
            }
            "3" -> {
                mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_cancel_review)
                mBtnDelOrCancel.isSelected = true
                mBtnEvaluateOrPay.visibility = View.GONE
                mTVOrderState.text = getString(R.string.main_order_paying)
                mTVOrderInfo.text = "预约成功"
                mMVPayWay.visibility = View.GONE
            }
            "4" -> {
                mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_del_order)
                mBtnDelOrCancel.isSelected = true
                mBtnEvaluateOrPay.visibility = View.GONE
                mTVOrderState.text = getString(R.string.main_order_cancel)
                mTVOrderInfo.text = "预约取消"
                mMVPayWay.visibility = View.GONE
            }
            "5" -> {
                mBtnDelOrCancel.text = BaseApplication.context.getString(R.string.main_del_order)
                mBtnDelOrCancel.isSelected = true
                mBtnEvaluateOrPay.visibility = View.GONE
                mTVOrderState.text = getString(R.string.main_order_complete)
                mTVOrderInfo.text = "预约完成"
                mMVPayWay.visibility = View.GONE
            }
        }
        // These fields are filled whatever the status is.
        mTVOrderNo.text = orderStr.orderNumber
        mMVTime.setRightText(TimeUtils.milliseconds2String(orderStr.createTime))
        mMVPayWay.setRightText(getPayWay(orderStr.paymentType))
        // The amount goes through its toString into BigDecimal and toPlainString, so a value
        // printed in exponent form, such as "1.0E-4", is shown as "￥0.00010".
        mTVNewPrice.text = "￥${BigDecimal(orderStr.orderMoney.toString()).toPlainString()}"

    }

    /**
     * "1" and "2" name two specific payment methods, any other non-null code means balance
     * payment, and null gives the "none yet" text.
     */
    private fun getPayWay(paymentType: String?): String {
        paymentType?.let {
            when (paymentType) {
                "1" -> return "支付宝"
                "2" -> return "微信"
                else -> return "余额支付"
            }
        }
        return "暂无"
    }

    /**
     * Unregisters from EventBus, dismisses any open pay dialog and drops the dish rows.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        commonDialog?.dismiss()
        commonDialog = null
        mLLDish.removeAllViews()
    }

    /**
     * Forwards the restart to the pay dialog, if one was opened, so it can react.
     */
    override fun onRestart() {
        super.onRestart()
        commonDialog?.onActivityRestart()
    }

    /**
     * Forwards the stop to the pay dialog, if one was opened.
     */
    override fun onStop() {
        super.onStop()
        commonDialog?.onActivityStop()
    }

    /**
     * Uses EventBus's default thread mode, so it runs on the thread that posted the event. The
     * lucky dialog is built only when the event carries a winning lucky result and its type is
     * "orderDetail", the same tag passed to MultiEvaluateActivity.launch below.
     */
    @Subscribe
    fun refDishEvaluateEvent(event: RefDishEvaluateEvent) {
        event.lucky?.let { lucky ->
            if (lucky.isWinning) {
                if (TextUtils.equals(event.type!!, "orderDetail")) {
                    LuckyDialog.Builder(this)
                        .setIntergral(event.lucky!!.integrals.toString())
                        .build()
                }
            }
        }
        // Runs for every event received, winning or not, so the evaluate button cannot be used
        // again after an evaluation.
        mBtnDelOrCancel.visibility = View.GONE
    }

    /**
     * Both action buttons pass their current label to operateClick, so the labels set in initView
     * decide which action runs.
     */
    override fun initListener() {
        mBtnEvaluateOrPay.setOnClickListener { operateClick(mBtnEvaluateOrPay.text) }
        mBtnDelOrCancel.setOnClickListener { operateClick(mBtnDelOrCancel.text) }
        mBtnCopy.setOnClickListener { copy(order.orderNumber) }
    }

    /*复制*/
    private fun copy(string: String?) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 将文本内容放到系统剪贴板里。
        cm.primaryClip = ClipData.newPlainText("Label", string)
        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * params carries only the order id and is shared by the delete and cancel requests. A label
     * that matches none of the branches does nothing.
     */
    private fun operateClick(text: CharSequence?) {
        val params = hashMapOf<String, Any>(
            "id" to order.id
        )
        when (text) {
            getString(R.string.main_del_order) -> {
                AlertView(
                    getString(R.string.main_del_order), "是否" + getString(R.string.main_del_order),
                    "否", arrayOf("是"), null, this, AlertView.Style.Alert,
                    object : OnItemClickListener {
                        override fun onItemClick(o: Any, position: Int) {
                            // Position 0 is treated as confirmation; the presenter call is made
                            // only then.
                            if (position == 0) {
                                mPresenter.delOrder(params)
                            }
                        }
                    }
                ).setCancelable(false)
                    .setBackEnable(false).show()
            }
            getString(R.string.main_pay) -> {
                startActivity(
                    Intent(BaseApplication.context, FastPayActivity::class.java)
                        .putExtra("sn", order.orderNumber)
                )
            }
            getString(R.string.main_pay_money) -> {
                // The amount is converted to Float for the dialog. The returned dialog is stored
                // so the lifecycle forwarding and the dismissal in onDestroy can reach it.
                commonDialog = mPresenter.toPay(this, "快速付款", order.orderMoney.toFloat(), order.orderNumber)
            }
            getString(R.string.main_cancel_review) -> {
                AlertView(
                    getString(R.string.main_cancel_review), "是否" + getString(R.string.main_cancel_review),
                    "否", arrayOf("是"), null, this, AlertView.Style.Alert,
                    object : OnItemClickListener {
                        override fun onItemClick(o: Any, position: Int) {
                            if (position == 0) {
                                mPresenter.postCancelBook(params)
                            }
                        }
                    }
                ).setCancelable(false)
                    .setBackEnable(false).show()
            }
            getString(R.string.main_evaluate) -> {
                order.dishesList?.let {
                    // Launched only when dishesList is non-null.
                    MultiEvaluateActivity.launch(mContext, order, "orderDetail")
                }
            }
        }
    }

    /**
     * Any success the presenter reports, such as for delete or cancel, closes this screen; the
     * argument is not read.
     */
    override fun onSuccess(any: Any) {
        finish()
    }

}
