/*
 * Shows a points history as one RecyclerView list that mixes month header rows and transaction
 * rows. setData supplies the Integral list. getItemViewType then decides for each position whether
 * it is a header or a detail row, which picks the layout inflated in onCreateViewHolder and the
 * branch taken in onBindViewHolder. Detail rows show a date, a label chosen by the transaction
 * type code and the amount, and they report clicks through OnItemClickListener. Header rows show
 * the month, or a this-month label, and a sum.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Integral
import com.qmuiteam.qmui.layout.QMUIRelativeLayout

import java.util.Calendar

class IntegralDetailAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds both row kinds in one list; header entries are told apart by an empty id (see
     * getItemViewType) and supply month, year and sum.
     */
    private var integrals: List<Integral>? = null
    private var monthLast: List<Int>? = null
    private val VIEW_DETAIL = 1
    private val VIEW_MONTH = 2

    private var itemListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, integral: Integral)
    }

    /**
     * Only stores the references and does not notify RecyclerView, so the caller refreshes the
     * list afterwards; monthLast is kept alongside the rows.
     */
    fun setData(mData: List<Integral>, monthLast: List<Int>) {
        integrals = mData
        this.monthLast = monthLast
    }

    /**
     * Any view type other than the two constants falls back to the detail layout and holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == VIEW_DETAIL) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_integral_detali, parent, false)
            holder = ViewHolder(view)
        } else if (viewType == VIEW_MONTH) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_integral_detail_header, parent, false)
            holder = HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_integral_detali, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return integrals?.size ?: 0
    }

    /**
     * The branch is chosen by holder class, not by the row's own data, so how a row is drawn
     * depends on getItemViewType having picked the matching layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        integrals?.run {
            if (this[position] != null) {
                if (holder is ViewHolder) {
                    val integral = this[position]
                    holder.itemView.findViewById<TextView>(R.id.tv_date).text =
                        TimeUtils.timeStamp2DateString(integral.createDate)
                    // Type codes "0" to "3" each get their own reward label followed by the
                    // amount; any other code leaves tv_goods unchanged.
                    when (integral.type) {
                        "0" -> {
                            holder.itemView.findViewById<TextView>(R.id.tv_goods).text =
                                "签到奖励+${integral.tranIntegral}积分"
                        }

                        "1" -> {
                            holder.itemView.findViewById<TextView>(R.id.tv_goods).text =
                                "积分充值+${integral.tranIntegral}积分"
                        }

                        "2" -> {
                            holder.itemView.findViewById<TextView>(R.id.tv_goods).text =
                                "评论奖励+${integral.tranIntegral}积分"
                        }
                        "3" -> {
                            holder.itemView.findViewById<TextView>(R.id.tv_goods).text =
                                "消费奖励+${integral.tranIntegral}积分"
                        }
                    }
                    // The amount always follows a literal plus sign, for example 20 is shown as
                    // "+20".
                    holder.itemView.findViewById<TextView>(R.id.tv_pay_num).text = "+" + (integral.tranIntegral)

                    // Position and integral are captured at bind time and passed to the listener,
                    // which is read when the click happens.
                    holder.itemView.findViewById<QMUIRelativeLayout>(R.id.rl_trade_detail).setOnClickListener {
                        itemListener?.onItemClick(
                            position,
                            integral
                        )
                    }
                }else{
                    // Calendar.MONTH is zero-based, hence the +1. In March it returns 2, giving
                    // month 3, so a header whose month is 3 and whose year is the current year
                    // gets the this-month label, while any other header shows its month number
                    // followed by 月.
                    val current = TimeUtils.getCurTimeMills()
                    val calendar = Calendar.getInstance()
                    calendar.setTimeInMillis(current)
                    val year = calendar.get(Calendar.YEAR)
                    val month = calendar.get(Calendar.MONTH) + 1
                    val mulilist =this[position]
                    if (mulilist.month == month && year == mulilist.year) {
                        holder.itemView.findViewById<TextView>(R.id.tv_month).text ="本月"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tv_month).text ="${mulilist.month}月"
                    }
                    // The sum is shown as stored, with no sign or formatting added.
                    holder.itemView.findViewById<TextView>(R.id.tv_sum).text ="${mulilist.sum}"
                    holder.itemView.findViewById<QMUIRelativeLayout>(R.id.mRLMonth).setRadius(8,3)
                }
            }
        }
    }

    /**
     * Position 0 is always a header and the last position is always a detail row; positions in
     * between are headers when their id is empty. With ids "", "a", "", "b", the types are header,
     * detail, header, detail. A single-item list matches position 0 first, so that item is a
     * header.
     */
    override fun getItemViewType(position: Int): Int {
        integrals ?: return position
        if (position == 0) { // The first header view;
            return VIEW_MONTH
        }
        if (position < (integrals?.size ?: 0) - 1) {
            return if (TextUtils.isEmpty(integrals!![position].id)) VIEW_MONTH else VIEW_DETAIL
        }
        if (position == (integrals?.size ?: 0) - 1) {
            return VIEW_DETAIL

        }
        return VIEW_DETAIL
    }

    /**
     * Replaces any earlier listener; detail rows read it only when clicked, so it can be set after
     * the rows are bound.
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }
}
