/*
 * Renders a flattened list of Order rows, where each row's own type field picks one of three
 * layouts: a status header, a dish line, or a footer with totals and two action buttons. The host
 * assigns orders and an OnOperateListener. The adapter only reads the list and calls back when
 * something is clicked. The header's countdown text can be refreshed through a partial bind with a
 * Long payload instead of a full rebind. Footer buttons pass their current label to onOperate, so
 * the label chosen during binding decides which action the host receives.
 */
package com.quanebex.clpc.MVP.pay.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rensatra.baselib.widget.view.alpha.AlphaButton
import com.quanebex.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.setImage
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.MultiView
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Order
import java.math.BigDecimal

class DishOrderAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are read straight from this list with no copy or observer, so after replacing or
     * changing it the caller must notify the adapter itself.
     */
    var orders: List<Order>? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var operateListener: OnOperateListener? = null

    /**
     * Each row declares its own view type; when the list is null or empty the default from super
     * (0) is kept, which onCreateViewHolder maps to a footer.
     */
    override fun getItemViewType(position: Int): Int {
        var viewType = super.getItemViewType(position)
        if (orders != null && orders!!.isNotEmpty())
            viewType = orders!![position].type
        return viewType
    }

    /**
     * Type 1 gives a header and type 2 a dish line; any other value, including 0, falls through to
     * the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                OrderHeadViewHolder(inflater.inflate(R.layout.item_order_head, parent, false))
            }
            2 -> {
                OrderDishViewHolder(inflater.inflate(R.layout.item_order, parent, false))
            }
            else -> {
                OrderFootViewHolder(inflater.inflate(R.layout.item_order_foot, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return orders?.size ?: 0
    }

    /**
     * With no payloads this defers to super, which routes to the full bind below. Otherwise only
     * header holders react, and each Long payload is taken as remaining time: 0 shows the expired
     * text, and any other value is formatted by TimeUtils.formatTime. Non-Long payloads and other
     * holder types are ignored.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) super.onBindViewHolder(holder, position, payloads)
        else {
            when (holder) {
                is OrderHeadViewHolder -> payloads.forEach {
                    if (it is Long) {
                        if (it == 0L) holder.mTVPayTime.text = "已过期"
                        else holder.mTVPayTime.text = "待付款，剩余${TimeUtils.formatTime(it)}"
                    }
                }
            }
        }
    }

    /**
     * Full bind dispatches on the holder class, not on the view type number, and reads the row at
     * the given position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        orders?.let { orders ->
            val order = orders[position]
            when (holder) {
                is OrderHeadViewHolder -> {
                    // Status values not listed here leave the text unchanged, so a recycled header
                    // keeps whatever it showed last.
                    when (order.status) {
                        "1" -> {
                            // A pending order with appointment "1" shows the booked text and skips
                            // the expiry check entirely.
                            if (order.appointment == "1") {
                                holder.mTVPayTime.text = "已预订"
                            } else {
                                //待付款
                                //计算剩余时间
                                if (order.expire != null && order.expire!! > order.nowTime) {
                                    // The countdown is shown only when expire is later than
                                    // nowTime and mCurrentTime is still positive; failing either
                                    // check shows the expired text.
                                    val mCurrentTime = order.mCurrentTime
                                    if (mCurrentTime > 0) {
                                        holder.mTVPayTime.text = "待付款，剩余${TimeUtils.formatTime(mCurrentTime)}"
                                    } else {
                                        //过期
                                        holder.mTVPayTime.text = "已过期"
                                    }
                                } else {
                                    //过期
                                    holder.mTVPayTime.text = "已过期"
                                }
                            }
                        }
                        "2" -> holder.mTVPayTime.text = "已过期"
                        "3" -> holder.mTVPayTime.text = "已预约"
                        "4" -> holder.mTVPayTime.text = "已取消"
                        "5" -> holder.mTVPayTime.text = "预约已完成"
                        "0" -> holder.mTVPayTime.text = "已付款"
                    }
                }
                is OrderDishViewHolder -> {
                    // The image is loaded only when a URL is present; otherwise the view is
                    // cleared.
                    if (!order.fileUrl.isNullOrEmpty()) {
                        // setImage is an extension called on the view's context; when the URL is
                        // null or empty the previous image is cleared, so a recycled row never
                        // shows another dish's picture.
                        holder.mIVDish.context.setImage(holder.mIVDish, order.fileUrl!!)
                    } else {
                        holder.mIVDish.setImageDrawable(null)
                    }
                    holder.mTVDishName.text = order.dishName
                    // Rows with acquiesce "1" hide both count and price and show only image and
                    // name.
                    if (TextUtils.equals(order.acquiesce, "1")) {
                        holder.mTVDishCount.visibility = View.GONE
                        holder.mTVDishPrice.visibility = View.GONE
                    } else {
                        holder.mTVDishCount.visibility = View.VISIBLE
                        holder.mTVDishPrice.visibility = View.VISIBLE
                        holder.mTVDishCount.text = "x" + order.dishCount
                        holder.mTVDishPrice.text = getSpanString("¥ ${BigDecimal(order.sumMoney.toString()).toPlainString()}")
                    }
                    // The listener is registered again on every bind, so the click always reports
                    // the order now bound to this view, not the one bound before recycling.
                    holder.itemView.clickWithTrigger {
                        operateListener?.onItemClick(order)
                    }
                }
                is OrderFootViewHolder -> {
                    // Each status sets the text, selected state and visibility of both buttons.
                    // The click handlers below send whatever label ends up on a button, so the
                    // label matters more than which button carries it.
                    when (order.status) {
                        "0" -> {
                            //已付款
                            if (TextUtils.equals(order.evaluate, "0")) {
                                // In the paid but not evaluated case, the evaluate button appears
                                // only when dishesList is non-empty. It is hidden again when the
                                // list holds exactly one item with acquiesce "1". Example: one
                                // default item leaves only the delete button.
                                val dishesList = order.dishesList
                                if (dishesList != null && dishesList.size > 0) {
                                    holder.mBtnDelOrCancel.text = context.getString(R.string.main_evaluate)
                                    holder.mBtnDelOrCancel.isSelected = false
                                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                } else {
                                    holder.mBtnDelOrCancel.visibility = View.GONE
                                }
                                if (dishesList != null && dishesList.size == 1) {
                                    if (TextUtils.equals(dishesList[0].acquiesce, "1")) {
                                        holder.mBtnDelOrCancel.visibility = View.GONE
                                    }
                                }
                                // Here the button named for evaluate-or-pay carries the delete
                                // label, and isSelected true marks it as the delete style.
                                holder.mBtnEvaluateOrPay.text = context.getString(R.string.main_del_order)
                                holder.mBtnEvaluateOrPay.isSelected = true
                                holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                            } else {
                                // An already evaluated paid order shows only the delete button.
                                holder.mBtnDelOrCancel.text = context.getString(R.string.main_del_order)
                                holder.mBtnDelOrCancel.isSelected = true
                                holder.mBtnEvaluateOrPay.visibility = View.GONE
                                holder.mBtnDelOrCancel.visibility = View.VISIBLE
                            }
                        }
                        "1" -> {
                            //待付款
                            if (order.appointment == "1") {
                                //已预订
                                holder.mBtnDelOrCancel.text = context.getString(R.string.main_cancel_review)
                                // This visibility is overridden just below by the day comparison.
                                holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                                holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                // Both timestamps go through TimeUtils.milliseconds2Unit with the
                                // same 86400000 ms unit, which is one day. The pay button is shown
                                // only when the converted nowTime is strictly greater than the
                                // converted createTime.
                                val milliseconds2Unit = TimeUtils.milliseconds2Unit(order.createTime, 86400000)
                                val secondsWithYMDHMS = TimeUtils.milliseconds2Unit(order.nowTime, 86400000)
                                if (secondsWithYMDHMS > milliseconds2Unit) {
                                    //二十四小时
                                    holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                                } else {
                                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                                }
                                holder.mBtnEvaluateOrPay.text = context.getString(R.string.main_pay)
                                holder.mBtnEvaluateOrPay.isSelected = false
                            } else {
                                // This is a pending order without a booking. It keeps the pay
                                // label only while expire is later than nowTime and mCurrentTime
                                // is above 0; otherwise it switches to delete.
                                if (order.expire != null && order.expire!! > order.nowTime) {
                                    //未过期
                                    holder.mBtnDelOrCancel.text = context.getString(R.string.main_pay_money)
                                    holder.mBtnDelOrCancel.isSelected = false
                                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                    if (order.mCurrentTime <= 0) {
                                        //已过期
                                        holder.mBtnDelOrCancel.text = context.getString(R.string.main_del_order)
                                        holder.mBtnDelOrCancel.isSelected = true
                                        holder.mBtnEvaluateOrPay.visibility = View.GONE
                                    }
                                } else {
                                    holder.mBtnDelOrCancel.text = context.getString(R.string.main_del_order)
                                    holder.mBtnDelOrCancel.isSelected = true
                                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                }
                            }
                        }
                        "2" -> {
                            // Status 2 (expired) offers only delete.
                            holder.mBtnDelOrCancel.text = context.getString(R.string.main_del_order)
                            holder.mBtnDelOrCancel.isSelected = true
                            holder.mBtnEvaluateOrPay.visibility = View.GONE
                            holder.mBtnDelOrCancel.visibility = View.VISIBLE
                        }
                        "3" -> {
                            // Status 3 (booked) offers cancel on the second button and hides the
                            // first.
                            holder.mBtnDelOrCancel.text = context.getString(R.string.main_cancel_order)
                            holder.mBtnDelOrCancel.isSelected = true
                            holder.mBtnEvaluateOrPay.visibility = View.GONE
                            holder.mBtnDelOrCancel.visibility = View.VISIBLE
                        }
                        "4" -> {
                            // Status 4 (cancelled) offers only delete.
                            holder.mBtnDelOrCancel.text = context.getString(R.string.main_del_order)
                            holder.mBtnDelOrCancel.isSelected = true
                            holder.mBtnEvaluateOrPay.visibility = View.GONE
                            holder.mBtnDelOrCancel.visibility = View.VISIBLE
                        }
                        "5" -> {
                            //预约已完成
                            holder.mBtnEvaluateOrPay.text = context.getString(R.string.main_del_order)
                            // Status 5 shows delete on the first button. The evaluate label is set
                            // on the second button but left hidden.
                            holder.mBtnEvaluateOrPay.isSelected = true
                            holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                            holder.mBtnDelOrCancel.text = context.getString(R.string.main_evaluate)
                            holder.mBtnDelOrCancel.isSelected = false
                            holder.mBtnDelOrCancel.visibility = View.GONE
                            // For status 5, dishesList must be non-null; a null list throws here.
                            val dishesList = order.dishesList!!
                            if (dishesList.size == 1) {
                                if (TextUtils.equals(dishesList[0].acquiesce, "1")) {
                                    val button = holder.mBtnDelOrCancel as AlphaButton
                                    button.visibility = View.GONE
                                }
                            }
                        }
                    }
                    // The extra-amount row appears only for a non-null, non-zero value. Going
                    // through BigDecimal(...).toPlainString() prints large or small doubles
                    // without exponent form, for example 1.0E7 becomes 10000000.
                    if (order.spreadMoney != null && order.spreadMoney != 0.0) {
                        holder.mMVSpreadMoney.visibility = View.VISIBLE
                        holder.mMVSpreadMoney.setRightText(getSpanString("¥ ${BigDecimal(order.spreadMoney.toString()).toPlainString()}"))
                    } else {
                        holder.mMVSpreadMoney.visibility = View.GONE
                    }
                    holder.mTVPayCount.text = getSpanString("¥ ${BigDecimal(order.orderMoney.toString()).toPlainString()}")
                    // The creation date is shown as stored, with no formatting.
                    holder.mTvOrderTime.text = "下单时间：${order.createDate}"
                    // The label is read when the click happens, so it reflects the latest bind of
                    // this holder.
                    holder.mFLEvaluateOrPay.clickWithTrigger {
                        operateListener?.onOperate(holder.mBtnEvaluateOrPay.text.toString(), order)
                    }
                    holder.mFLDelOrCancel.clickWithTrigger {
                        operateListener?.onOperate(holder.mBtnDelOrCancel.text.toString(), order)
                    }
                }
            }
        }
    }

    /**
     * Has the same effect as assigning operateListener directly.
     */
    fun setOnOperateListener(operateListener: OnOperateListener) {
        this.operateListener = operateListener
    }

    /**
     * onOperate receives the visible button label, so the host has to compare it against the same
     * string resources used above. onItemClick fires for dish rows only.
     */
    interface OnOperateListener {
        fun onOperate(operate: String, order: Order)
        fun onItemClick(order: Order)
    }

    /**
     * Header holder; its single text view is the one the partial bind updates with the countdown.
     */
    class OrderHeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTVPayTime: TextView = itemView.findViewById(R.id.mTVPayTime)
    }

    /**
     * The dish layout's view ids are mTVName, mTVCount and mTVPrice, which differ from the field
     * names.
     */
    class OrderDishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIVDish: ImageView = itemView.findViewById(R.id.mIVDish)
        val mTVDishName: TextView = itemView.findViewById(R.id.mTVName)
        val mTVDishCount: TextView = itemView.findViewById(R.id.mTVCount)
        val mTVDishPrice: TextView = itemView.findViewById(R.id.mTVPrice)
    }

    /**
     * The two FrameLayouts are the click targets; the buttons inside them only carry the label and
     * style.
     */
    class OrderFootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnEvaluateOrPay: Button = itemView.findViewById(R.id.mBtnEvaluateOrPay)
        val mBtnDelOrCancel: Button = itemView.findViewById(R.id.mBtnDelOrCancel)
        val mTVPayCount: TextView = itemView.findViewById(R.id.mTVPayCount)
        val mMVSpreadMoney: MultiView = itemView.findViewById(R.id.mMVSpreadMoney)
        val mTvOrderTime: TextView = itemView.findViewById(R.id.mTvOrderTime)
        val mFLDelOrCancel: FrameLayout = itemView.findViewById(R.id.mFLDelOrCancel)
        val mFLEvaluateOrPay: FrameLayout = itemView.findViewById(R.id.mFLEvaluateOrPay)
    }

    /**
     * Shrinks the first character to 80% size, which is the currency sign in every caller here. An
     * empty string would throw, because the span end of 1 would exceed the text length.
     */
    fun getSpanString(txt: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        builder.append(txt)
        builder.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return builder
    }
}
