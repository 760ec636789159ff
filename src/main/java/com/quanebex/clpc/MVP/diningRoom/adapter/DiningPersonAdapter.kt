/*
 * Lists dining orders grouped by suggested dining time, built on GroupedRecyclerViewAdapter. Each
 * DiningList in data is a group with a header showing its time and one child per entry of its
 * orderList, with no footers. Child rows show a running number across all groups, the user name,
 * the dishes and the booking time, using "暂无" when a field is null. The group and index fields
 * together pick one child to draw as selected.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context

import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.DiningList
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

import kotlinx.android.synthetic.main.item_dining_time.view.*
import kotlinx.android.synthetic.main.item_dining_time_head.view.*

import java.text.SimpleDateFormat

class DiningPersonAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {
    /**
     * -1 in index and group matches no real position, so by default no child is selected.
     */
    var index = -1
    var group = -1
    /**
     * Read on every bind; assigning it does not refresh the list.
     */
    var data: List<DiningList>? = null

    override fun getGroupCount(): Int {
        return data?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The inner return exits the function directly; a null orderList counts as zero children.
        return data?.let {
            return it[groupPosition].orderList?.size ?: 0
        } ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_dining_time_head
    }

    override fun getFooterLayout(viewType: Int): Int {
        // Never used, since hasFooter always returns false.
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_dining_time
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        data?.let {
            holder?.itemView?.mTvDiningTime?.text = "建议用餐时间（${it[groupPosition].time}）"
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        data?.let {
            // The running number adds up the order counts of all earlier groups. For example, with
            // groups of 3 and 2 orders, child 1 of group 1 shows 3 + 1 + 1 = 5.
            var position = 0
            for (i in 0 until groupPosition) {
                position += it[i].orderList?.size ?: 0
            }
            holder?.itemView?.mTvPosition?.text = "${position + childPosition + 1}"
            val order = it[groupPosition].orderList?.get(childPosition)
            order?.let { o ->
                holder?.itemView?.mTvDiningName?.text = o.userName ?: "暂无"
                holder?.itemView?.mTvDiningList?.text = o.dishes ?: "暂无"
                // createTime is formatted as HH:mm:ss through TimeUtils, and a null time shows the
                // placeholder.
                holder?.itemView?.mTvBookTime?.text = o.createTime?.let { t ->
                    TimeUtils.milliseconds2String(t, SimpleDateFormat("HH:mm:ss"))
                } ?: "暂无"
                // Selected only when both the group and the child position match.
                holder?.itemView?.mConstraintBook?.isSelected = groupPosition == group && index == childPosition

            }

        }

    }
}
