/*
 * Binds a two-level list of lighting areas for GroupedRecyclerViewAdapter. Each LightCollect in
 * data becomes a header row with a floor name, an area switch and an arrow. Its dtoList of
 * LightDevice entries become child rows, counted only while that group's isExpanded is true.
 * Toggling any switch opens a confirmation AlertView that cannot be dismissed. Cancelling flips
 * the switch back silently. Confirming a header passes its areaId to
 * onParentCheckedChangeListener, while confirming a child builds a command map in operate and
 * passes it to onCheckedChangeListener.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter
import com.donkingliang.groupedadapter.holder.BaseViewHolder
import com.kyleduo.switchbutton.SwitchButton

/**
 * 灯光控制
 */
class LightOpenOrCloseAdapter(context: Context) : GroupedRecyclerViewAdapter(context) {

    /**
     * Group list; null gives zero groups. Items are changed in place by this adapter (isExpanded
     * by expand and collapse, isSelect during child binding). isExpand, expandGroup and
     * collapseGroup use data!!, so data must be set before they run.
     */
    var data: List<LightCollect>? = null
    /**
     * Called with the header's areaId and the new checked state, only after the user confirms an
     * area-wide toggle.
     */
    var onParentCheckedChangeListener: ((String, Boolean) -> Unit)? = null
    /**
     * Called with the map built by operate, the row's group and child positions, and the
     * direction, after a confirmed device toggle.
     */
    var onCheckedChangeListener: ((request: HashMap<String, Any>, groupPosition: Int, childPosition: Int, isOpen: Boolean) -> Unit)? =
        null
    var isError = false//出错时隐藏开关

    /**
     * A single map reused for every device command: operate clears and refills it, so its contents
     * always reflect the latest confirmed child toggle.
     */
    private val request by lazy { HashMap<String, Any>() }

    override fun getHeaderLayout(viewType: Int): Int = R.layout.entrance_item_light_open_or_close
    override fun getFooterLayout(viewType: Int): Int = 0

    override fun getGroupCount(): Int = data?.size ?: 0

    /**
     * Collapsing works through this count: a collapsed group reports no children. An expanded
     * group with a null or empty dtoList also reports 0.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        if (!isExpand(groupPosition)) return 0
        return data?.let {
            val dtoList = it[groupPosition].dtoList
            if (dtoList.isNullOrEmpty())  0 else dtoList!!.size
        }?: 0
    }

    override fun hasHeader(groupPosition: Int): Boolean = true
    override fun hasFooter(groupPosition: Int): Boolean = false

    override fun onBindHeaderViewHolder(holder: BaseViewHolder?, groupPosition: Int) {
        data?.let {
            val lightCollect = it[groupPosition]
            holder?.setText(R.id.mTvFloorName, lightCollect.text)
            // setCheckedNoEvent syncs the switch to the model before the listener is attached, so
            // rebinding a row does not open the confirmation dialog.
            val switchButton = holder!!.get<SwitchButton>(R.id.mSwitchAll)
            if (isError) switchButton.visibility = View.GONE
            switchButton.setCheckedNoEvent(lightCollect.isSelect)
            // A header whose areaId is null ignores the toggle: no dialog appears and the switch
            // keeps its new position.
            switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                lightCollect.areaId?.let { areaId ->
                    showOperateHint(
                        switchButton,
                        lightCollect.text,
                        buttonView.context,
                        isChecked,
                        areaId
                    )
                }
            }
            // The arrow icon follows isExpanded: up when expanded, down when collapsed.
            holder.setImageResource(
                R.id.mIvArrow,
                if (lightCollect.isExpanded) R.drawable.icon_up else R.drawable.icon_down
            )
        }
    }

    override fun getChildLayout(viewType: Int): Int = R.layout.entrance_item_light_open_item

    override fun onBindFooterViewHolder(holder: BaseViewHolder?, groupPosition: Int) {

    }

    override fun onBindChildViewHolder(holder: BaseViewHolder?, groupPosition: Int, childPosition: Int) {
        data?.let {
            val dtoList = it[groupPosition].dtoList
            dtoList?.let {
                val lightDevice: LightDevice = dtoList[childPosition]
                holder?.setText(R.id.mTvFloorName, lightDevice.pointPositionName)
                // Until isChange is set, isSelect is derived from switchState on every bind. For
                // example, null, "" or "0" mean off, and "1" means on.
                if (!lightDevice.isChange)
                    lightDevice.isSelect = !(lightDevice.switchState.isNullOrEmpty() || lightDevice.switchState == "0")

                val switchButton = holder!!.get<SwitchButton>(R.id.mSwitchAll)
                if (isError) switchButton.visibility = View.GONE
                switchButton.setCheckedNoEvent(lightDevice.isSelect)
                switchButton.setOnCheckedChangeListener { _, isChecked ->
                    showOperateHint(
                        switchButton,
                        lightDevice,
                        holder.itemView.context,
                        isChecked,
                        groupPosition,
                        childPosition
                    )
                }

                // The split line is shown only under a group's last child; with 3 children, only
                // childPosition 2 shows it.
                val view:View= holder.get(R.id.mViewSplit)
                if(childPosition==dtoList.size-1){
                    view.visibility = View.VISIBLE
                }else{
                    view.visibility = View.GONE
                }
            }
        }
    }

    private fun showOperateHint(
        switchButton: SwitchButton,
        lightDevice: LightDevice,
        context: Context,
        isChecked: Boolean,
        groupPosition: Int,
        childPosition: Int
    ) {
        // Confirmation for one device. Cancelable and back are both disabled, so the dialog closes
        // only through one of its buttons.
        AlertView(
            null,
            "确认操作--${lightDevice.pointPositionName}",
            "取消",
            arrayOf("确认"),
            null,
            context,
            AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, position: Int) {
                    // Position -1 undoes the visual toggle without firing the listener again.
                    // Position 0, the single entry of the others array, keeps the new switch state
                    // and builds the command.
                    when (position) {
                        //取消
                        -1 -> switchButton.setCheckedNoEvent(!switchButton.isChecked)
                        0 -> {
                            operate(lightDevice, isChecked, groupPosition, childPosition)
                        }
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * Header variant of the same dialog. Confirming only forwards areaId and the checked state; no
     * request map is built.
     */
    private fun showOperateHint(
        switchButton: SwitchButton,
        text: String,
        context: Context,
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
                        //取消
                        -1 -> switchButton.setCheckedNoEvent(!switchButton.isChecked)
                        0 -> onParentCheckedChangeListener?.invoke(areaId, isChecked)
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * Builds the command from the device params whose name contains 开 when opening, or 关 when
     * closing. Each matching param writes its non-null fields. With two matches, the later one
     * overwrites shared keys, and keys only the earlier one set remain. With no match, the map
     * holds just flag and time.
     */
    private fun operate(lightDevice: LightDevice, isOpen: Boolean, groupPosition: Int,childPosition: Int) {
        request.clear()
        lightDevice.params?.forEach { param ->
            param.name?.let {
                if (it.contains("开") && isOpen) {
                    param.lcode?.let { lcode ->
                        request["code"] = lcode
                    }
                    param.deviceCode?.let { deviceCode ->
                        request["deviceCode"] = deviceCode
                    }
                    param.infoCode?.let { infoCode ->
                        request["infoCode"] = infoCode
                    }
                    param.localeDeviceAttr?.let { attr ->
                        request["localeDeviceAttr"] = attr
                    }
                    param.pointId?.let { pointId ->
                        request["pointId"] = pointId
                    }
                    lightDevice.pointDeviceId?.let { id ->
                        request["pointDeviceId"] = id
                    }
                    param.pointInfoId?.let { id ->
                        request["pointInfoId"] = id
                    }
                    // When code is null, param falls back to "1" for open here and to "0" for
                    // close below.
                    request["param"] = param.code ?: "1"
                    request["openOrClose"] = "1"
                }
                // Mirrors the open branch with the same keys, except openOrClose is "0".
                if (it.contains("关") && !isOpen) {
                    param.lcode?.let { lcode ->
                        request["code"] = lcode
                    }
                    param.deviceCode?.let { deviceCode ->
                        request["deviceCode"] = deviceCode
                    }
                    lightDevice.pointDeviceId?.let { id ->
                        request["pointDeviceId"] = id
                    }
                    param.infoCode?.let { infoCode ->
                        request["infoCode"] = infoCode
                    }
                    param.localeDeviceAttr?.let { attr ->
                        request["localeDeviceAttr"] = attr
                    }
                    param.pointId?.let { pointId ->
                        request["pointId"] = pointId
                    }
                    param.pointInfoId?.let { id ->
                        request["pointInfoId"] = id
                    }
                    request["param"] = param.code ?: "0"
                    request["openOrClose"] = "0"
                }
            }
        }
        // flag and time are added whether or not any param matched.
        request["flag"] = 1
        request["time"] = TimeUtils.getCurTimeMills()
        // The listener receives the shared map itself, which the next confirmed toggle clears.
        onCheckedChangeListener?.invoke(request, groupPosition, childPosition,isOpen)
    }

    /**
     * Throws if data is null or groupPosition is out of range.
     */
    fun isExpand(groupPosition: Int): Boolean {
        return data!![groupPosition].isExpanded
    }

    /**
     * 展开
     */
    @JvmOverloads
    fun expandGroup(groupPosition: Int, animate: Boolean = false) {
        LogUtils.e(groupPosition)
        data!![groupPosition].isExpanded=true
        // With animate, only this group's new children are notified; otherwise the whole list is
        // refreshed.
        if(animate) notifyChildrenInserted(groupPosition)
        else notifyDataChanged()
    }

    /**
     * 折叠
     */
    @JvmOverloads
    fun collapseGroup(groupPosition: Int, animate: Boolean = false) {
        LogUtils.e(groupPosition)
        data!![groupPosition].isExpanded=false
        // Uses the same rule as expandGroup: animate notifies only the removed children, otherwise
        // the whole list is refreshed.
        if(animate)notifyChildrenRemoved(groupPosition)
        else notifyDataChanged()
    }

    /**
     * Header-row holder that looks up its views by id once, including an inner RecyclerView.
     */
    class ParentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mRecyclerArray: RecyclerView = itemView.findViewById<RecyclerView>(R.id.mRecyclerArray)
        val mTvFloorName = itemView.findViewById<TextView>(R.id.mTvFloorName)
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
    }

    /**
     * Child-row holder with the same name and switch ids as the header row.
     */
    class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvFloorName = itemView.findViewById<TextView>(R.id.mTvFloorName)
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
    }

    /**
     * Holds a single button found by mBtnAddVideo.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
    }
}
