/*
 * Shows one month calendar per Long in dates, each row holding a year and month title and a
 * DateSelectView set to that value. When a week is tapped in any row, its start and end strings
 * have dots replaced by dashes, and the listener then receives the row position and the modified
 * SelectWeek. setOnItemClickListener must be called before the first week tap, because the
 * listener is lateinit.
 */
package com.quanebex.clpc.MVP.main.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.widget.calendarView.DateHandle
import com.quanebex.baselib.widget.calendarView.DateSelectView
import com.quanebex.baselib.widget.calendarView.SelectWeek
import com.quanebex.clpc.R

class WeekSelectAdapter(val context: Context) : RecyclerView.Adapter<WeekSelectAdapter.ViewHolder>() {
    /**
     * Each value becomes one row and is passed to both DateHandle and DateSelectView.setTime.
     */
    var dates: List<Long>? = null
    private lateinit var itemListener: OnItemClickListener

    interface OnItemClickListener {
        fun onItemClick(position: Int, collect: SelectWeek)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_week_select, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (null != dates) dates!!.size else 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (dates == null) return
        val data = dates!![position] ?: return
        val date = DateHandle(data)
        // The title is built from the same value through DateHandle's getYear and getMonth.
        holder.itemView.findViewById<TextView>(R.id.mTvYear).text =
            "${date.getYear(data)}年 ${date.getMonth(data)}月"
        holder.itemView.findViewById<DateSelectView>(R.id.mDateSelectMonth).setTime(data)
        // The listener is replaced on each bind, so a recycled view reports the position it is
        // currently bound to.
        holder.itemView.findViewById<DateSelectView>(R.id.mDateSelectMonth).setOnWeekClickListener(object :
            DateSelectView.OnWeekClickListener {
            override fun onWeekClick(week: SelectWeek) {
                // Mutates the SelectWeek itself and replaces every dot, so "a.b.c" becomes
                // "a-b-c".
                week.startDate = week.startDate.replace(".", "-")
                week.endDate = week.endDate.replace(".", "-")
                // Called after normalization, so the listener receives the dash form.
                itemListener.onItemClick(position, week)
                LogUtils.e(week.startDate, week.endDate)
            }
        })
    }

    fun setOnItemClickListener(itemListener: OnItemClickListener) {
        this.itemListener = itemListener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
