/*
 * Binds Attendance records to item_attendance_room rows. Each row shows "name/ID number", the body
 * temperature and the time. The row background turns red when the temperature is above 37.2 and
 * white otherwise. The owning activity assigns data and calls notifyDataSetChanged itself.
 */
package com.quanebex.clpc.MVP.attendance

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Attendance
import com.quanebex.zxing.data.domain.Book
import kotlinx.android.synthetic.main.item_attendance_room.view.*

/**
 * @param context 上下文
 */
class AttendanceRoomAdapter(val context: Context) : 
    RecyclerView.Adapter<AttendanceRoomAdapter.ViewHolder>() {

    var itemListener: ((Book) -> Unit)? = null

    /**
     * 数据集合
     */
    var data: MutableList<Attendance>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_attendance_room, parent, false))
    }

    override fun getItemCount(): Int {
        // Null data counts as zero rows, so the list can be shown before the first load arrives.
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        data?.let {
            if (it[position] != null) {
                val attendance = it[position]
                // For example, name A and ID 123 give "A/123".
                holder.itemView.mTvName.text = (attendance.name + "/" + attendance.idCardNum)
                // A temperature of 36.5 is shown as "体温36.5℃".
                holder.itemView.mTvBodyTemperature.text = ("体温" + attendance.tempratrue + "℃")
                holder.itemView.mTvTime.text = attendance.currentTime.toString()

                // 体温超过37.2℃时标红
                attendance.tempratrue?.apply {
                    // For example, 37.5 turns the row red and 36.8 leaves it white.
                    if (toFloat() > 37.2) {
                        holder.itemView.mConstraintAttendance.setBackgroundColor(ResourceUtils.getColor(R.color.btn_bg_red))
                    } else {
                        // White must be set explicitly because holders are recycled; otherwise a
                        // red background from an earlier row would carry over.
                        holder.itemView.mConstraintAttendance.setBackgroundColor(Color.WHITE)
                    }
                }
            }
        }
    }

    // A plain holder; binding reads the child views through synthetic accessors on itemView.
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
