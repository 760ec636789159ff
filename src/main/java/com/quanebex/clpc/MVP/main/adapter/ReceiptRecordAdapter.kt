/*
 * Lists received payments as one flat list of MerchantList in which payment rows and date header
 * rows are interleaved. A row counts as a payment when its userId is non-empty and as a date
 * header otherwise. Both kinds format consumeDate through TimeUtils: payments show full date and
 * time, headers show the day only. The public data property is assigned directly and triggers no
 * refresh.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList

import java.text.SimpleDateFormat

class ReceiptRecordAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View-type codes that are only compared for equality between getItemViewType and
     * onCreateViewHolder.
     */
    private val time_type = 4660
    private val item_type = 26505
    var data: List<MerchantList>? = null
    private var itemListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, collect: MerchantList)
    }

    /**
     * Unknown types fall back to the payment layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == time_type) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_merchant_time, parent, false)
            TimeViewHolder(view)
        } else if (viewType == item_type) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_merchant_list, parent, false)
            ViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_merchant_list, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return if (data != null) data!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (data == null) return
        if (data!![position] == null) return
        val item = data!![position]
        when (holder) {
            is ViewHolder -> {
                holder.itemView.findViewById<TextView>(R.id.mTvFromPerson).text = "来自：${item.userName}"
                // A new SimpleDateFormat is built on every bind and uses the default locale and
                // time zone.
                holder.itemView.findViewById<TextView>(R.id.mTvCreateTime).text =
                    TimeUtils.milliseconds2String(item.consumeDate, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
                // A null money shows as "0".
                holder.itemView.findViewById<TextView>(R.id.mTvCount).text = "${item.money ?: 0}"
                // Maps the payType codes "0", "1" and "2" to fixed labels. Other codes leave the
                // previous text in place.
                when (item.payType) {
                    "0" -> holder.itemView.findViewById<TextView>(R.id.mTvFromWay).text = "中电钱包"
                    "1" -> holder.itemView.findViewById<TextView>(R.id.mTvFromWay).text = "支付宝"
                    "2" -> holder.itemView.findViewById<TextView>(R.id.mTvFromWay).text = "微信"
                }
            }
            is TimeViewHolder -> {
                // Header rows show only year, month and day of the same consumeDate field.
                holder.itemView.findViewById<TextView>(R.id.mTvTimeRange).text =
                    TimeUtils.milliseconds2String(item.consumeDate, SimpleDateFormat("yyyy年MM月dd日"))
            }
        }
    }


    /**
     * A userId of null or "" yields time_type and any other value yields item_type, so a row with
     * userId "abc" binds as a payment.
     */
    override fun getItemViewType(position: Int): Int {
        if (data != null) {
            if (data!![position] != null) {
                val id = data!![position].userId
                if (id != null && id.isNotEmpty()) {
                    return item_type
                } else {
                    return time_type
                }
            }
        }
        // Reached only when data is null, in which case getItemCount is 0.
        return position
    }

    /**
     * Stores the listener. onBindViewHolder does not read it.
     */
    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
