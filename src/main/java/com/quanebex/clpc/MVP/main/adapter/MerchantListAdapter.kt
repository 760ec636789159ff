/*
 * Shows merchant payment records in a RecyclerView, one row per MerchantList entry, each inflated
 * from item_merchant_list. onBindViewHolder fills each row from the entry at its position with the
 * payer name, consume time, amount and a payment-way label. Assigning data does not refresh the
 * list, so the caller must notify the adapter afterwards.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.MerchantList

import kotlinx.android.synthetic.main.item_merchant_list.view.*

import java.text.SimpleDateFormat

class MerchantListAdapter(val context: Context) : RecyclerView.Adapter<MerchantListAdapter.ViewHolder>() {
    private var itemListener: MerchantListAdapter.OnItemClickListener? = null
    /**
     * Null means no rows, since getItemCount then returns 0.
     */
    var data: List<MerchantList>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MerchantListAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_merchant_list, parent, false))
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            if (it.get(position) == null) return@onBindViewHolder
            val data = it.get(position)

            holder.itemView.mTvFromPerson.setText(it.get(position).userName)
            // The consume time is shown as year/month/day with 24-hour time to the second, and a
            // new formatter is built on every bind.
            holder.itemView.mTvCreateTime.text = TimeUtils.milliseconds2String(data.consumeDate, SimpleDateFormat("yyyy/MM/dd HH:mm:ss"))
            // A null amount is shown as 0.
            holder.itemView.mTvCount.text = (data.money?.toString() ?: "0")
            // Only codes 0, 1 and 2 set a label, and any other value leaves the text as it was.
            when (data.payType) {
                "0" -> holder.itemView.mTvFromWay.text = "中电钱包"
                "1" -> holder.itemView.mTvFromWay.text = "支付宝"
                "2" -> holder.itemView.mTvFromWay.text = "微信"
            }
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(itemListener: MerchantListAdapter.OnItemClickListener) {
        this.itemListener = itemListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, collect: MerchantList)
    }

}
