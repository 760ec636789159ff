/*
 * Shows wallet transactions in a RecyclerView as one flat list of PurseDetail in which month
 * header rows and detail rows are mixed. getItemViewType decides each row's kind from its position
 * and its id, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills detail
 * rows with date, type label and signed amount, and header rows with year and month. setData must
 * supply the list before rows exist, and setOnItemClickListener must run before any detail row is
 * tapped, because the listener is lateinit.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.PurseDetail

import java.text.DecimalFormat

class PurseDetailAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list counts as zero rows, so nothing is bound until setData is called.
     */
    private var datas: List<PurseDetail>? = null
    /**
     * View-type codes returned by getItemViewType and matched again in onCreateViewHolder.
     */
    private val VIEW_DETAIL = 1
    private val VIEW_MONTH = 2
    private lateinit var itemListener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(position: Int, integral: PurseDetail)
    }

    /**
     * Only stores the reference and calls no notify method, so the caller must refresh the adapter
     * itself.
     */
    fun setData(mData: MutableList<PurseDetail>) {
        datas = mData
    }

    /**
     * Any type other than VIEW_MONTH gets the detail layout, including the raw position returned
     * by getItemViewType when datas is null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_DETAIL) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_purse_detail, parent, false)
            ViewHolder(view)
        } else if (viewType == VIEW_MONTH) {
            val view_head =
                LayoutInflater.from(context).inflate(R.layout.item_purse_detail_header, parent, false)
            HeaderViewHolder(view_head)

        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_purse_detail, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (datas != null) datas!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (datas == null) return
        if (datas!![position] == null) return
        when (holder) {
            is ViewHolder -> {
                val item = datas!![position]
                holder.itemView.findViewById<TextView>(R.id.mTvCustomDate).text = item.consumeTime
                // The pattern gives two decimals and at least one integer digit, so 5.5 shows as
                // "5.50" and 0.3 shows as "0.30".
                val dformat = DecimalFormat("#0.00")
                // Codes other than "0", "1" and "2" leave the type TextView as it already was.
                when (item.consumeType) {
                    "0" -> holder.itemView.findViewById<TextView>(R.id.mTvCustomType).text = "餐厅消费"
                    "1" -> holder.itemView.findViewById<TextView>(R.id.mTvCustomType).text = "场地预定"
                    "2" -> holder.itemView.findViewById<TextView>(R.id.mTvCustomType).text = "充值"
                }
                // Positive amounts get an explicit "+". Negative ones already carry "-" from the
                // formatter, so -12.5 shows as "-12.50", and zero shows as "0.00" with no sign.
                if (item.consumeMoney > 0) {
                    holder.itemView.findViewById<TextView>(R.id.mTvCustomNum).text = "+${dformat.format(item.consumeMoney)}"
                } else {
                    holder.itemView.findViewById<TextView>(R.id.mTvCustomNum).text = "${dformat.format(item.consumeMoney)}"
                }
                // The click handler is set again on every bind so that it captures this binding's
                // position and item.
                holder.itemView.findViewById<RelativeLayout>(R.id.rl_trade_detail).setOnClickListener {
                    if (itemListener != null) {
                        itemListener.onItemClick(position, item)
                    }
                }
            }
            else -> {
                val item = datas!![position]
                holder.itemView.findViewById<TextView>(R.id.mTvPurseMonth).text = "${item.year}-${item.month}"
            }
        }
    }

    /**
     * For a list of three rows, position 0 is always a header, position 1 is a header only if its
     * id is empty, and position 2, the last, is always a detail row whatever its id.
     */
    override fun getItemViewType(position: Int): Int {  //当前页面的item
        if (datas == null) return position
        return if (position == 0) {
            VIEW_MONTH
        } else if (position < datas!!.size - 1) {
            if (TextUtils.isEmpty(datas?.get(position)?.id)) {
                VIEW_MONTH
            } else {
                VIEW_DETAIL
            }
        } else if (position == datas!!.size - 1) {
            VIEW_DETAIL
        } else
            VIEW_DETAIL
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Must be called before a detail row is clicked, otherwise reading the lateinit property
     * throws.
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }
}
