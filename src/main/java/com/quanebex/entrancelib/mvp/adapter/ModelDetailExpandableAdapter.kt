/*
 * Renders a list of ModelDetail groups as expandable sections: each group has one header row and,
 * while expanded, one child row per entry in its eventList, with no footers. The expansion state
 * is the isExpanded flag on each ModelDetail, so expandGroup and collapseGroup write it, and
 * getChildrenCount, header binding and isExpand all read it back. setGroups must be called before
 * expandGroup or collapseGroup, because they dereference the list with !!.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.ModelDetail
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder

class ModelDetailExpandableAdapter(context: Context) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * The caller's list is held by reference, so isExpanded changes made here are visible on the
     * caller's objects too.
     */
    private var mGroups: ArrayList<ModelDetail>? = null

    /**
     * Only swaps the reference and does not notify, so the caller must trigger a refresh
     * afterwards.
     */
    fun setGroups(groups: ArrayList<ModelDetail>?) {
        mGroups = groups
    }

    override fun getGroupCount(): Int {
        return mGroups?.size ?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    /**
     * A collapsed group reports zero children, which is how collapsing hides its rows. isExpand
     * returns false for a null list, so the !! below is reached only when groups are set.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        if (!isExpand(groupPosition)) {
            return 0
        }
        return mGroups!![groupPosition].eventList?.size ?: 0
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.entrance_item_model_header
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.entrance_item_model_child
    }

    override fun onBindHeaderViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int
    ) {
        mGroups?.let {
            val item = it[groupPosition]
            holder.setText(R.id.mTvHeaderTitle, item.eventName ?: "暂无")
            holder.setText(R.id.mTvHeaderStartTime, item.startTime ?: "暂无")
            holder.setText(R.id.mTvHeaderEndTime, item.endTime ?: "暂无")

            // The background and the arrow icon both follow isExpanded, so they match the child
            // count reported for this group.
            holder.itemView.background = if (item.isExpanded) {
                ResourceUtils.getDrawable(R.drawable.entrance_top_raidus_16_white)
            } else {
                ResourceUtils.getDrawable(R.drawable.main_radius_16_solid_white)
            }

            holder.setImageResource(
                R.id.mIvArrow,
                if (item.isExpanded) R.drawable.icon_hvac_down_arrow else R.drawable.icon_hvac_right_arrow
            )

        }
    }


    override fun onBindFooterViewHolder(
        holder: BaseViewHolder,
        groupPosition: Int
    ) {
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder, groupPosition: Int,
        childPosition: Int
    ) {
        mGroups?.let {
            // A group whose eventList is null binds nothing into the child holder.
            mGroups!![groupPosition].eventList?.let {
                val eventList = mGroups!![groupPosition].eventList!![childPosition]
                holder.setText(R.id.mTvChildName, eventList.pointPositionName ?: "暂无")
                // Only the last event gets the bottom drawable and the others get plain white; for
                // example, with 3 events, only childPosition 2 gets it.
                holder.itemView.background =
                    if (childPosition == mGroups!![groupPosition].eventList!!.size - 1) {
                        ResourceUtils.getDrawable(R.drawable.entrance_bottom_raidus_16_white)
                    } else {
                        ColorDrawable(Color.WHITE)
                    }

                eventList.pointInfos.let {
                    if (it.isNullOrEmpty()) {
                        holder.setText(R.id.mTvChildState, "暂无")
                    } else {
                        // Each entry adds buttonName then unit (null parts become empty), a space,
                        // and "| " for every entry except the last. For example, ("On", no unit)
                        // and ("25", "°C") give "On | 25°C ", with a trailing space.
                        var noDelimiters = ""
                        it.forEachIndexed { index, pointInfos ->
                            noDelimiters +=
                                "${pointInfos.buttonName ?: ""}${pointInfos.unit ?: ""} ${if (index != eventList.pointInfos!!.size-1) "| " else ""}"
                        }
                        holder.setText(R.id.mTvChildState, noDelimiters)
                    }
                }

            }
        }

    }


    /**
     * A null list gives false. Positions are not range-checked, so an out-of-range groupPosition
     * throws.
     */
    fun isExpand(groupPosition: Int): Boolean {
        if (mGroups == null)
            return false
        return mGroups!![groupPosition].isExpanded
    }


    /**
     * The flag is set before notifying, so the adapter sees the new child count. animate=true
     * reports only this group's children as inserted, while false refreshes everything.
     */
    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        mGroups!![groupPosition].isExpanded = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        // The flag is cleared first, so getChildrenCount already returns 0 when the children are
        // reported as removed.
        mGroups!![groupPosition].isExpanded = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }
}
