/*
 * Drives a grouped, collapsible list of groups and their members, in which a member can be marked
 * as chosen by group id and child id. setmGroups supplies the data, which the adapter keeps by
 * reference, and setGroupId and setChildId set the ids to match. Each group header shows the
 * group's name, its member count and an arrow for its expanded state. A group's child rows exist
 * only while its isExpanded flag is true, and expandGroup and collapseGroup flip that flag and
 * then notify the base adapter.
 */
package com.quanebex.clpc.MVP.diningRoom.adapter

import android.content.Context
import android.widget.ImageView

import com.rensatra.baselib.ext.setHeadImage
import com.quanebex.clpc.R
import com.quanebex.clpc.data.domain.Group
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

import java.util.ArrayList

class SelectPersonPayAdapter(context: Context) :
        GroupedRecyclerViewAdapter(context) {

    private var mGroups: ArrayList<Group>? = null
    /**
     * "-1" is the starting value, so until both setters are called a row is marked only if its own
     * ids are both "-1".
     */
    private var mGroupId = "-1"
    private var mChildId = "-1"

    fun setGroupId(groupid:String){
        this.mGroupId = groupid
    }

    fun setChildId(childid:String){
        this.mChildId = childid
    }

    fun setmGroups(mGroups:ArrayList<Group>){
        this.mGroups = mGroups
    }

    override fun getGroupCount(): Int {
        return mGroups?.let { return it.size } ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Collapsed groups report no children, which is how collapsing hides their rows. This
        // method and the other members that use mGroups!! need setmGroups to be called first.
        return when (isExpand(groupPosition)) {
            true -> mGroups!![groupPosition].children?.let { return it.size }
                    ?: 0
            false -> 0
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.item_address_book_group
    }

    /**
     * No layout is needed here because hasFooter is false for every group.
     */
    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.item_selectperson_child
    }

    override fun onBindHeaderViewHolder(holder: BaseViewHolder, groupPosition: Int) {
        val group = mGroups?.let { mGroups!![groupPosition] }?:return
        holder.setText(R.id.tv_group, group.name ?: "暂无")
        // The count comes from the full children list, so it stays the same whether the group is
        // expanded or not.
        holder.setText(R.id.mTvNum, group.children?.size?.toString() ?: "0")
        group.isExpanded
        if (group.isExpanded) {
            holder.setImageResource(R.id.mIvArrow, R.mipmap.icon_down)
        } else {
            holder.setImageResource(R.id.mIvArrow, R.mipmap.icon_phone_close)
        }
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, groupPosition: Int, childPosition: Int) {
        val child = mGroups?.let { mGroups!![groupPosition] }?.children?.let { it[childPosition] }?:return
        holder.setText(R.id.tv_name, child.name ?: "暂无")
        mContext.setHeadImage(holder.get<ImageView>(R.id.mIvHead), child.headImg)
        // A row is marked only when both its group's id and its own id match, so equal child ids
        // in different groups don't both show as chosen.
        val select = mGroupId == mGroups!![groupPosition].id && mChildId == mGroups!![groupPosition].children!![childPosition].id
        if (select) {
            holder.setImageResource(R.id.mIvSelect, R.mipmap.icon_select_person)
        } else {
            holder.setImageResource(R.id.mIvSelect, R.mipmap.icon_noselect_person)
        }
    }

    override fun onBindFooterViewHolder(holder: BaseViewHolder, groupPosition: Int) {
    }

    fun isExpand(groupPosition: Int): Boolean {
        return mGroups!![groupPosition].isExpanded
    }

    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is set before notifying, so getChildrenCount already returns the new count when
        // the base adapter reacts.
        mGroups!![groupPosition].isExpanded = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        mGroups!![groupPosition].isExpanded = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }
}
