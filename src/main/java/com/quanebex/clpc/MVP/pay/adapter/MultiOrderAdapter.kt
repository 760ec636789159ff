/*
 * Fills a RecyclerView with order cards: each card gets one inflated row per dish, a status line,
 * the paid amount, the order time and two action buttons. The buttons' labels and visibility
 * depend on the order's status string and flags. The caller supplies the list with setData and a
 * listener with setOnOperateListener, and onBindViewHolder reads both on every bind. A tap on
 * either button area reports that button's current label together with the order, so the listener
 * tells actions apart by label, while a tap on the dish area reports the order alone.
 */
package com.quanebex.clpc.MVP.pay.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rensatra.baselib.ext.clickWithTrigger
import com.rensatra.baselib.ext.setImage
import com.rensatra.baselib.widget.view.alpha.AlphaButton
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Dish
import com.quanebex.clpc.data.domain.Order

import java.math.BigDecimal

class MultiOrderAdapter : RecyclerView.Adapter<MultiOrderAdapter.ViewHolder> {

    val context: Context
    /**
     * Null until setData is called; getItemCount then reports 0, so nothing is bound.
     */
    private var orders: List<Order>? = null
    private val inflater : LayoutInflater

    constructor(context: Context) {
        this.context = context
        inflater = LayoutInflater.from(context)
    }

    /**
     * Only replaces the list reference; nothing here notifies RecyclerView, so the caller has to
     * request a refresh after calling it.
     */
    fun setData( orders : List<Order>){
        this.orders = orders
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var itemView = inflater.inflate(R.layout.item_multi_order, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return orders?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if( orders != null && orders!!.get(position) != null ){
            var order = orders!!.get(position)
            //菜品信息
            var dishs = order.dishesList
            var dish : Dish
            // Old dish rows from an earlier binding of this recycled holder are cleared before
            // new rows are added, also when the new order has no dishes.
            holder.mLLDish.removeAllViews()
            if( dishs != null && dishs.size > 0 ){
                for ( i in 0 until  dishs.size) {
                    dish = dishs.get(i)
                    // Inflated without a parent, so the row root's layout_ attributes are dropped
                    // and mLLDish supplies default layout params when the row is added.
                    var item = inflater.inflate(R.layout.item_order,null)
                    var mIvImage = item.findViewById<ImageView>(R.id.mIVDish)
                    var mTvPayName = item.findViewById<TextView>(R.id.mTVName)
                    var mTVPayCount = item.findViewById<TextView>(R.id.mTVCount)
                    var mTvPayPrice = item.findViewById<TextView>(R.id.mTVPrice)

                    // An image is requested only for a non-empty URL; otherwise the freshly
                    // inflated ImageView keeps what the row layout sets.
                    if (!TextUtils.isEmpty(dish.fileUrl)) {
                        setImage(context!!, mIvImage, dish.fileUrl!!)
                    }

                    mTvPayName.text = dish.name
                    // A dish with acquiesce "1" shows only its name; a dish with count 2 and
                    // sumMoney 18 would otherwise read "x2" and "￥18".
                    if(TextUtils.equals(dish.acquiesce, "1" )){
                        mTVPayCount.visibility = View.GONE
                        mTvPayPrice.visibility = View.GONE
                    }else{
                        mTVPayCount.text = "x" + dish.count
                        mTvPayPrice.text = "￥${dish.sumMoney}"
                    }

                    holder.mLLDish.addView(item)
                }
            }

            //订单状态
            var status = order.status
            // Each branch sets button text, selection, visibility and the status text. A status
            // outside "0" to "5" matches no branch, so these views keep what the recycled holder
            // showed for its previous order. Delete labels always come with selected true, and
            // evaluate or pay labels with selected false.
            when(status){
                "0" -> {
                    // With evaluate "0" the evaluate label goes on mBtnDelOrCancel and delete on
                    // mBtnEvaluateOrPay, the reverse of the else branch, where mBtnDelOrCancel
                    // carries delete and mBtnEvaluateOrPay is hidden.
                    if (TextUtils.equals(order.evaluate, "0" )){
                        if(dishs != null && dishs.size > 0){
                            holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_evaluate)
                            holder.mBtnDelOrCancel.setSelected(false)
                            holder.mBtnDelOrCancel.visibility = View.VISIBLE
                        }else{
                            holder.mBtnDelOrCancel.visibility = View.GONE
                        }
                        // Runs after the visibility set above, so an order whose only dish has
                        // acquiesce "1" never shows the evaluate button.
                        if(dishs != null && dishs.size == 1 && TextUtils.equals(dishs.get(0).acquiesce, "1")){
                            holder.mBtnDelOrCancel.visibility = View.GONE
                        }

                        holder.mBtnEvaluateOrPay.text = context!!.getString(R.string.main_del_order)
                        holder.mBtnEvaluateOrPay.isSelected  = true
                        holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                    }else{
                        holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                        holder.mBtnDelOrCancel.isSelected  = true
                        holder.mBtnEvaluateOrPay.visibility = View.GONE
                        holder.mBtnDelOrCancel.visibility = View.VISIBLE
                    }
                    holder.mTVPayTime.text = "已付款"
                }
                "1" -> {//待付款
                    if( order.appointment.equals("1") ){
                        holder.mTVPayTime.text = "已预订"
                        //显示取消预订
                        holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_cancel_review)
                        // This visibility for mBtnEvaluateOrPay is overridden by the time
                        // comparison below.
                        holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                        holder.mBtnDelOrCancel.visibility = View.VISIBLE

                        //预定 判断是否为第二天
                        val tomorrow2Unit = TimeUtils.milliseconds2Unit(order.createTime, 86400000)
                        val pastMills2Unit = TimeUtils.milliseconds2Unit(order.nowTime, 86400000)

                        if( pastMills2Unit > tomorrow2Unit ){
                            holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                        }else{
                            holder.mBtnEvaluateOrPay.visibility = View.GONE
                        }
                        holder.mBtnEvaluateOrPay.text =  context!!.getString(R.string.main_pay)
                        holder.mBtnEvaluateOrPay.isSelected  = false
                    }else {
                        // Without an expire value, or with expire not after nowTime, the card
                        // shows as expired with only the delete button. When expire is set,
                        // nowTime must be non-null because it is unwrapped with !!.
                        if (order.expire != null) {
                            if (order.expire!! > order.nowTime!!) {
                                holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_pay_money)
                                holder.mBtnDelOrCancel.isSelected  = false
                                holder.mBtnEvaluateOrPay.visibility = View.GONE
                                holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                // mCurrentTime must be non-null here; it is the remaining time
                                // passed to formatTime. A value of 0 or less leads to the expired
                                // display even while expire is still after nowTime.
                                var time = order.mCurrentTime!!
                                if (time > 0) {
                                    holder.mTVPayTime.text = "待付款，剩余" + TimeUtils.formatTime(time)
                                } else {
                                    // mBtnDelOrCancel was made visible just above, so this path
                                    // keeps it visible, now with the delete label.
                                    holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                                    holder.mBtnDelOrCancel.isSelected  = true
                                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                                    holder.mTVPayTime.text = "已过期"
                                }
                            } else {
                                holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                                holder.mBtnDelOrCancel.isSelected  = true
                                holder.mBtnEvaluateOrPay.visibility = View.GONE
                                holder.mBtnDelOrCancel.visibility = View.VISIBLE
                                holder.mTVPayTime.text = "已过期"
                            }
                        } else {
                            holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                            holder.mBtnDelOrCancel.isSelected  = true
                            holder.mBtnEvaluateOrPay.visibility = View.GONE
                            holder.mBtnDelOrCancel.visibility = View.VISIBLE
                            holder.mTVPayTime.text = "已过期"
                        }
                    }
                }
                "2" -> {//过期
                    holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                    holder.mBtnDelOrCancel.isSelected  = true
                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                    holder.mTVPayTime.text = "已过期"
                }
                "3" -> {//取消预约
                    holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_cancel_order)
                    holder.mBtnDelOrCancel.isSelected = true
                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                    holder.mTVPayTime.text = "已预约"
                }
                "4" -> {//已取消
                    holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_del_order)
                    holder.mBtnDelOrCancel.isSelected = true
                    holder.mBtnEvaluateOrPay.visibility = View.GONE
                    holder.mBtnDelOrCancel.visibility = View.VISIBLE
                    holder.mTVPayTime.text = "已取消"
                }
                "5" -> {//完成
                    // Delete goes on mBtnEvaluateOrPay; mBtnDelOrCancel gets the evaluate label
                    // and selection but is hidden.
                    holder.mBtnEvaluateOrPay.text = context!!.getString(R.string.main_del_order)
                    holder.mBtnEvaluateOrPay.isSelected = true
                    holder.mBtnEvaluateOrPay.visibility = View.VISIBLE
                    holder.mBtnDelOrCancel.text = context!!.getString(R.string.main_evaluate)

                    holder.mBtnDelOrCancel.isSelected = false
                    holder.mBtnDelOrCancel.visibility = View.GONE
                    holder.mTVPayTime.text = "已完成"

                    // dishesList must be non-null for a status "5" order because it is unwrapped
                    // with !!. The size check comes first, so get(0) is only reached for a
                    // one-element list.
                    if(order.dishesList!!.size == 1 && TextUtils.equals(order.dishesList!!.get(0).acquiesce, "1")) {
                        holder.itemView.findViewById<AlphaButton>(R.id.mBtnDelOrCancel)!!.visibility = View.GONE
                    }
                }
            }
            //订单支付金额
            holder.mTVPayCount.text = "￥"  + BigDecimal(order.orderMoney.toString() ).toPlainString()
            //订单时间
            holder.mTvOrderTime.text = "下单时间：" + order.createDate
            // Handlers are set again on every bind, so each closure captures the order now bound
            // to this holder. With no listener set, taps do nothing.
            holder.mLLDish.clickWithTrigger {
                operateListener?.onItemClick(order)
            }
            //点击事件

            holder.mFLEvaluateOrPay.clickWithTrigger {
                // The label is read at tap time, so it is whatever text the status branch wrote
                // for this order. findViewById returns the same view as holder.mBtnEvaluateOrPay.
                operateListener?.onOperate(holder.itemView.findViewById<AlphaButton>(R.id.mBtnEvaluateOrPay)!!.text.toString(), order)
            }
            holder.mFLDelOrCancel.clickWithTrigger {
                operateListener?.onOperate(holder.itemView.findViewById<AlphaButton>(R.id.mBtnDelOrCancel)!!.text.toString(), order)
            }
        }
    }

    /**
     * Holds the views of one item_multi_order card, looked up once per holder so every bind reuses
     * them. mLLDish receives the dish rows, and the two FrameLayouts take the taps that report the
     * buttons' labels.
     */
    class ViewHolder: RecyclerView.ViewHolder{
        val mBtnEvaluateOrPay:Button
        val mBtnDelOrCancel:Button
        val mTVPayCount:TextView
        val mTvOrderTime:TextView
        val mTVPayTime:TextView
        val mLLDish:LinearLayout
        val mFLDelOrCancel:FrameLayout
        val mFLEvaluateOrPay:FrameLayout

        constructor(itemView: View) : super(itemView) {
            mBtnEvaluateOrPay = itemView.findViewById(R.id.mBtnEvaluateOrPay)
            mBtnDelOrCancel = itemView.findViewById(R.id.mBtnDelOrCancel)
            mTVPayCount = itemView.findViewById(R.id.mTVPayCount)
            mTvOrderTime = itemView.findViewById(R.id.mTvOrderTime)
            mTVPayTime = itemView.findViewById(R.id.mTVPayTime)
            mLLDish = itemView.findViewById(R.id.mLLDish)
            mFLDelOrCancel = itemView.findViewById(R.id.mFLDelOrCancel)
            mFLEvaluateOrPay = itemView.findViewById(R.id.mFLEvaluateOrPay)
        }
    }

    /**
     * Public, so it can be assigned directly as well as through setOnOperateListener; while it is
     * null, taps are ignored.
     */
    var operateListener : OnOperateListener? = null

    fun setOnOperateListener(operateListener: OnOperateListener){
        this.operateListener = operateListener
    }

    /**
     * onOperate receives the tapped button's label and the bound order; onItemClick receives the
     * order when its dish area is tapped.
     */
    interface OnOperateListener{
        fun onOperate( operate:String, order: Order )
        fun onItemClick(order: Order)
    }
}
