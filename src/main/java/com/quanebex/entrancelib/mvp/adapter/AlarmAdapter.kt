/*
 * Binds alarm records to rows that show area, tips, time and device, plus an icon chosen by alarm
 * level. Each holder looks up its five views once when it is created, so binding only assigns text
 * and one image. The list is a nullable property that is read on every bind.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.Alarm

class AlarmAdapter : RecyclerView.Adapter<AlarmAdapter.ViewHolder>() {

    var data: MutableList<Alarm>? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(p0.context).inflate(
                R.layout.entrance_item_light_alarm,
                p0,
                false
            )
        )
    }

    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            val alarm = it[position]
            // Every null text field falls back to the same fixed placeholder string, so a recycled
            // row never keeps text from its previous alarm.
            holder.mTvAlarmArea.text = alarm.area ?: "暂无"
            holder.mTvAlarmContent.text = alarm.alarmTips ?: "暂无"
            holder.mTvAlarmTime.text = alarm.alarmTime ?: "暂无"
            holder.mTvAlarmTitle.text = alarm.device ?: "暂无"
            // The level is compared as a string. "1" gives the normal icon and "2" the important
            // icon. Any other value, including null or "3", gives the urgent icon.
            when (alarm.alarmLevel) {
                "1" -> {
                    holder.mIvAlarmType.setImageResource(R.drawable.icon_alarm_normal)
                }
                "2" -> {
                    holder.mIvAlarmType.setImageResource(R.drawable.icon_alarm_important)
                }
                else -> {
                    holder.mIvAlarmType.setImageResource(R.drawable.icon_alarm_urgent)
                }
            }
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val mIvAlarmType = itemView.findViewById<ImageView>(R.id.mIvAlarmType)
        val mTvAlarmTitle = itemView.findViewById<TextView>(R.id.mTvAlarmTitle)
        val mTvAlarmContent = itemView.findViewById<TextView>(R.id.mTvAlarmContent)
        val mTvAlarmArea = itemView.findViewById<TextView>(R.id.mTvAlarmArea)
        val mTvAlarmTime = itemView.findViewById<TextView>(R.id.mTvAlarmTime)
    }
}
