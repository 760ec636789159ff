/*
 * Shows one calendar block per millisecond value in `dates`. Each block has a header of year and
 * month read through `DateHandle`, and a `DateSelectView` set to that value. A day tapped in any
 * block is forwarded with that block's adapter position to the listener from
 * `setOnItemClickListener`. That listener must be set before the first tap.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.DateSelectView
import com.quanebex.baselib.widget.calendarView.SelectDay
import com.quanebex.clpc.R

import kotlinx.android.synthetic.main.item_day_select.view.*

class DaySelectAdapter(val context: Context) : RecyclerView.Adapter<DaySelectAdapter.ViewHolder>() {

    // Each value is both the header's source and the time handed to the month view; null counts as
    // zero rows.
    var dates: List<Long>? = null

    // A `lateinit` field, so it throws if a day is tapped before the setter has run.
    private lateinit var itemListener: OnItemClickListener

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_day_select, p0, false)
        return ViewHolder(inflate)
    }

    override fun getItemCount(): Int = dates?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dates?.let {
            if (it[position] == null) {
                return
            }
            val longValue = it[position]
            val dateHandle = DateHandle(longValue)
            // The year and month from `DateHandle` are joined with the 年 and 月 characters.
            holder.itemView.mTvYear.text = "${dateHandle.getYear(longValue)}年 ${dateHandle.getMonth(longValue)}月"
            holder.itemView.mDateSelectMonth.setTime(longValue)
            // Each bind installs a new listener, which replaces the one left by the row this view
            // held before.
            holder.itemView.mDateSelectMonth.setOnDayClickListener(object :DateSelectView.OnDayClickListener{
                override fun onDayClick(selectDay: SelectDay) {
                    itemListener?.onItemClick(position,selectDay)
                }
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        /**
         * The parameter named `collect` holds the tapped `SelectDay`.
         */
        fun onItemClick(position: Int, collect: SelectDay)
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }
}
