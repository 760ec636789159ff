/*
 * Shows a list of groups as a two-level RecyclerView: each LightCollect in data becomes a header
 * row with a name, an arrow and a switch, and its dtoList of LightDevice entries become child rows
 * only while the group's isExpanded flag is set. Flipping any switch first opens a confirmation
 * AlertView. Confirming a header switch passes the group's areaId to
 * onParentCheckedChangeListener, while confirming a child switch builds a request map in operate
 * and hands it to onCheckedChangeListener. Callers must assign data before calling isExpand,
 * expandGroup or collapseGroup, since those dereference it with !!.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton

/*************************
 * @Package: com.quanebex.entrancelib.mvp.adapter
 * @Description: 暖通---开关adapter
 **************************
 */
class HAVCOpenOrCloseAdapter(context: Context) :
    GroupedRecyclerViewAdapter(context) {

    /**
     * Shared by every child operation: operate clears and refills it, so the map given to
     * onCheckedChangeListener is overwritten by the next confirmed toggle, and a listener that
     * keeps it must copy it.
     */
    private val request = HashMap<String, Any>()

    /**
     * Receives the group's areaId and the new checked state once a header switch is confirmed.
     */
    var onParentCheckedChangeListener: ((String, Boolean) -> Unit)? = null
    /**
     * Receives the request map, the group index, the child index and the new state once a child
     * switch is confirmed.
     */
    var onCheckedChangeListener: ((HashMap<String, Any>, Int, Int, Boolean) -> Unit)? = null

    /**
     * A null list counts as zero groups; assigning it triggers no refresh, so the caller must
     * notify a change.
     */
    var data: List<LightCollect>? = null

    /**
     * While true, every header and child switch is bound as GONE.
     */
    var isError = false


    override fun getGroupCount(): Int {
        return data?.size ?: 0
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // A collapsed group reports no children; an expanded one reports the size of dtoList, or 0
        // when that list is null or empty.
        return if (!isExpand(groupPosition)) {
            0
        } else {
            var childCount = 0
            data?.let {
                val childList = it[groupPosition].dtoList
                childCount = if (childList != null && childList.isNotEmpty()) {
                    childList.size
                } else {
                    0
                }
            }

            return childCount
        }
    }

    override fun hasHeader(groupPosition: Int): Boolean {
        return true
    }

    override fun hasFooter(groupPosition: Int): Boolean {
        return false
    }

    override fun getHeaderLayout(viewType: Int): Int {
        return R.layout.entrance_item_light_open_or_close
    }

    override fun getFooterLayout(viewType: Int): Int {
        return 0
    }

    override fun getChildLayout(viewType: Int): Int {
        return R.layout.entrance_item_light_open_item
    }

    override fun onBindHeaderViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int
    ) {
        val item = data?.get(groupPosition) ?: return
        holder?.setText(R.id.mTvFloorName, item.text)
        val switchBtn = holder!!.get<SwitchButton>(R.id.mSwitchAll)

        // In the error state the switch is hidden; otherwise it is shown again, so a recycled view
        // doesn't keep GONE after isError goes back to false.
        if (isError) {
            switchBtn.visibility = View.GONE
        } else {
            switchBtn.visibility = View.VISIBLE
        }
        // setCheckedNoEvent restores the stored state on a recycled switch without firing the
        // listener, which would otherwise open a dialog during binding.
        switchBtn.setCheckedNoEvent(item.isSelect)
        // If areaId is null, the switch still moves but no dialog opens and no callback fires.
        switchBtn.setOnCheckedChangeListener { buttonView, isChecked ->
            item.areaId?.let { showOperateHint(switchBtn, item.text, buttonView.context, isChecked, it) }

        }
        holder.setImageResource(
            R.id.mIvArrow, if (item.isExpanded) {
                R.drawable.icon_up
            } else {
                R.drawable.icon_down
            }
        )
    }

    override fun onBindChildViewHolder(
        holder: BaseViewHolder?,
        groupPosition: Int,
        childPosition: Int
    ) {
        data?.let {
            val item = it[groupPosition].dtoList ?: return
            val child = item[childPosition]

            holder?.setText(R.id.mTvFloorName, child.pointPositionName)

            // Until isChange is set, the state comes from currentRunStatus: null, empty or "0"
            // means off, and any other string, such as "1", means on. The result is written back
            // to isSelect, so later binds and the switch agree.
            val currentRunStatus = if (child.isChange) {
                child.isSelect
            } else {
                (!child.currentRunStatus.isNullOrEmpty() && "0" != child.currentRunStatus)
            }
            child.isSelect = currentRunStatus

            val switchBtn = holder!!.get<SwitchButton>(R.id.mSwitchAll)

            if (isError) {
                switchBtn.visibility = View.GONE
            } else {
                switchBtn.visibility = View.VISIBLE
            }
            switchBtn.setCheckedNoEvent(child.isSelect)

            // groupPosition and childPosition are captured at bind time, and those are the indices
            // reported if the dialog is confirmed.
            switchBtn.setOnCheckedChangeListener { _, isChecked ->
                showOperateHint(
                    switchBtn,
                    child,
                    holder.itemView.context,
                    isChecked,
                    groupPosition,
                    childPosition
                )
            }

            // Only the last child of a group shows the split view; with 3 children, only
            // childPosition 2 makes it VISIBLE.
            val mViewSplit = holder.get<View>(R.id.mViewSplit)
            if (childPosition == item.size - 1) {
                mViewSplit.visibility = View.VISIBLE
            } else {
                mViewSplit.visibility = View.GONE
            }
        }
    }


    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    /**
     * Confirmation dialog for a header switch. A click at position -1, handled here as cancel,
     * flips the switch back to its earlier state without firing events, and position 0 reports the
     * change. Outside-touch cancel and back are both turned off, leaving the buttons as the way to
     * close it.
     */
    private fun showOperateHint(
        switchButton: SwitchButton,
        text: String?,
        context: Context?,
        isChecked: Boolean,
        areaId: String
    ) {
        AlertView(
            null,
            "确认操作--$text",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    when (position) {
                        -1 -> {
                            switchButton.setCheckedNoEvent(!switchButton.isChecked)
                        }

                        0 -> {
                            onParentCheckedChangeListener?.invoke(areaId, isChecked)
                        }

                        else -> {

                        }
                    }
                }
            })
            .setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    /**
     * Same dialog flow for a child switch, except that confirming routes through operate with the
     * device and its bind-time indices.
     */
    private fun showOperateHint(
        switchButton: SwitchButton,
        lightDevice: LightDevice,
        context: Context?,
        isChecked: Boolean,
        groupPosition: Int,
        position: Int
    ) {
        AlertView(
            null,
            "确认操作--${lightDevice.pointPositionName}",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, i: Int) {
                    when (i) {
                        -1 -> {
                            switchButton.setCheckedNoEvent(!switchButton.isChecked)
                        }

                        0 -> {
                            operate(lightDevice, isChecked, groupPosition, position)
                        }

                        else -> {

                        }
                    }
                }
            }).setCancelable(false)
            .setBackEnable(false)
            .show()
    }

    /**
     * Builds the request for one device. positionId is added only when both the device and its
     * positionId are non-null, code and systemCodes are fixed, and statusValue is "1" for on and
     * "0" for off. Turning on a device with positionId "p" gives {positionId=p, code=4,
     * systemCodes=ACMS, statusValue=1}.
     */
    private fun operate(
        lightDevice: LightDevice?,
        isOpen: Boolean,
        groupPosition: Int,
        position: Int
    ) {
        // Clearing first keeps a device without a positionId from inheriting the previous device's
        // one.
        request.clear()

        lightDevice?.positionId?.let {
            request["positionId"] = it
        }
        request["code"] = "4"
        request["systemCodes"] = "ACMS"
        request["statusValue"] = if (isOpen) "1" else "0"

        onCheckedChangeListener?.invoke(request, groupPosition, position, isOpen)
    }


    /**
     * Throws if data is null or groupPosition is out of range.
     */
    fun isExpand(groupPosition: Int): Boolean {
        return data!![groupPosition].isExpanded
    }

    /**
     * 展开某一组
     *
     * @param groupPosition 组索引
     * @param animate       是否需要动画效果
     */
    fun expandGroup(groupPosition: Int, animate: Boolean) {
        // The flag is set before notifying, so getChildrenCount already reports the group's
        // children. The animated path notifies only this group's children, while the other path
        // refreshes the whole list.
        data!![groupPosition].isExpanded = true
        if (animate) {
            notifyChildrenInserted(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 折叠某一组
     *
     * @param groupPosition 组索引
     * @param animate       是否需要动画效果
     */
    fun collapseGroup(groupPosition: Int, animate: Boolean) {
        // Clearing the flag makes getChildrenCount return 0 for this group, and the header arrow
        // switches to icon_down on its next bind.
        data!![groupPosition].isExpanded = false
        if (animate) {
            notifyChildrenRemoved(groupPosition)
        } else {
            notifyDataChanged()
        }
    }

    /**
     * 折叠某一组，不带动画效果
     *
     * @param groupPosition 组索引
     */
    fun collapseGroup(groupPosition: Int) {
        // Collapses without animation by refreshing the whole list.
        collapseGroup(groupPosition, false)

    }

    /**
     * 展开某一组，不带动画效果
     *
     * @param groupPosition 组索引
     */
    fun expandGroup(groupPosition: Int) {
        // Expands without animation by refreshing the whole list.
        expandGroup(groupPosition, false)
    }

    /**
     * Looks up a nested RecyclerView, the name text and the switch by id once, when the holder is
     * created.
     */
    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mRecyclerArray = itemView.findViewById<RecyclerView>(R.id.mRecyclerArray)
        val mTvFloorName = itemView.findViewById<TextView>(R.id.mTvFloorName)
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
    }

    /**
     * Holds the name text and switch of a child row, looked up by id.
     */
    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvFloorName = itemView.findViewById<TextView>(R.id.mTvFloorName)
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
    }

    /**
     * Holds the button found in an empty-state layout.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo = itemView.findViewById<Button>(R.id.mBtnAddVideo)
    }
}
