/*
 * Shows one row per time value in dates, inflated from item_month_select, with a year heading and
 * a DateSelectView month picker set to that time. A month click in any row goes to the listener
 * with that row's position. The listener is lateinit, so setOnItemClickListener must be called
 * before the first month click, or it throws.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.DateSelectView
import com.quanebex.baselib.widget.calendarView.SelectMonth
import com.quanebex.clpc.R

import kotlinx.android.synthetic.main.item_month_select.view.*

class MonthSelectAdapter(val context: Context) :
    RecyclerView.Adapter<MonthSelectAdapter.ViewHolder>() {
    private lateinit var itemListener: MonthSelectAdapter.OnItemClickListener
    var dates: List<Long>? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthSelectAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_month_select, parent, false))
    }

    override fun getItemCount(): Int {
        return dates?.size ?: 0
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        dates?.let {
            if (it.get(position) == null) return@onBindViewHolder
            val time = it.get(position)
            // The heading is the year read from this row's time, followed by the year character 年.
            holder.itemView.mTvYear.text = DateHandle(time).getYear(time).toString() + "年"
            holder.itemView.mDateSelectMonth.setTime(time)
            // A fresh listener is set on every bind, so a recycled row reports its current
            // position and time, not those of its previous item.
            holder.itemView.mDateSelectMonth.setOnMonthClickListener(object : DateSelectView.OnMonthClickListener {
                override fun onMonthClick(month: SelectMonth) {
                    itemListener.onItemClick(position, month)
                    LogUtils.e(month.date, position, time)
                }
            })
        }
    }


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    fun setOnItemClickListener(itemListener: MonthSelectAdapter.OnItemClickListener) {
        this.itemListener = itemListener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, selectMonth: SelectMonth)
    }

}
