/*
 * A RecyclerView adapter that lists lighting devices, or shows one placeholder row when the list
 * is null or empty. For that case getItemCount returns 1, getItemViewType returns -1 and
 * onCreateViewHolder inflates the empty layout. Each device row shows its name, online state and
 * on/off state, plus either a collect icon or a checkbox depending on type. Tapping the lamp icon
 * opens a confirmation dialog through showOperateHint, and confirming calls operate, which fills
 * the shared request map from the device's params and passes it to onCheckedChangeListener.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R

class LightMineAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null or empty list is shown as the single placeholder row.
     */
    var data: List<LightDevice>? = null
    var onCollectListener: ((LightDevice) -> Unit)? = null
    /**
     * Receives the device, the checkbox state after it was flipped, and the adapter position at
     * bind time.
     */
    var onSelectListener: ((LightDevice, Boolean, Int) -> Unit)? = null
    /**
     * Receives the shared request map, the row position and whether the action turns the light on;
     * the same map instance is passed on every call.
     */
    var onCheckedChangeListener: ((HashMap<String, Any>, Int, Boolean) -> Unit)? = null
    var hint: String = "当前还没有收藏照明哦~"
    /**
     * With "1" the checkbox is shown, the collect icon is hidden and lamp taps do nothing. With
     * "0" it is the reverse. Any other value leaves both views as they were and lamp taps still
     * ask for confirmation.
     */
    var type: String = "0"
    /**
     * Reused across operate calls and cleared at the start of each one.
     */
    private val request = HashMap<String, Any>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the type getItemViewType returns for null or empty data.
        return if (viewType == -1) {
            val emptyView = LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(emptyView)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_mine, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        val list = data
        // Returns 1 for no data so the placeholder row takes up the list.
        return if (list == null || list.isEmpty()) 1 else list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            // On the placeholder only the image and the hint text stay visible.
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_light_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {
            data?.let {
                // Indexing is in range here because a ViewHolder row is only created when data is
                // non-empty.
                val device = it[position]
                if (device.isCollect) {
                    holder.mIvLightCollect.setImageResource(R.drawable.icon_collected)
                } else {
                    holder.mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
                }
                holder.mCheckBox.isChecked = device.isArraySelect
                // A single tap notifies the collect listener, flips the checkbox and reports its
                // new state. Each bind sets a new click handler bound to the current device and
                // position.
                holder.mFLLightCollect.clickWithTrigger {
                    onCollectListener?.invoke(device)
                    holder.mCheckBox.isChecked = !holder.mCheckBox.isChecked
                    onSelectListener?.invoke(device, holder.mCheckBox.isChecked, position)
                }
                holder.mTvLightName.text = device.pointPositionName ?: "暂无"
                // A null, empty or "0" onlineState counts as offline; any other string counts as
                // online, shown through the selected flag on mViewState.
                if (device.onlineState.isNullOrEmpty() || device.onlineState == "0") {
                    holder.mViewState.isSelected = false
                    holder.mTvLightState.text = "离线"
                } else {
                    holder.mViewState.isSelected = true
                    holder.mTvLightState.text = "在线"
                }
                // When isChange is false, isSelect is worked out again from switchState on every
                // bind. When it is true, the value already in isSelect is kept.
                if (!device.isChange) {
                    device.isSelect = !(device.switchState.isNullOrEmpty() || device.switchState == "0")
                }
                when (type) {
                    "1" -> {
                        holder.mCheckBox.visibility = View.VISIBLE
                        holder.mIvLightCollect.visibility = View.GONE
                    }
                    "0" -> {
                        holder.mCheckBox.visibility = View.GONE
                        holder.mIvLightCollect.visibility = View.VISIBLE
                    }
                }
                holder.mIvLightState.setImageResource(if (device.isSelect) R.drawable.icon_light_open else R.drawable.icon_light_close)
                if (device.isSelect) {
                    holder.mTvLightOpenOrClose.text = "on"
                } else {
                    holder.mTvLightOpenOrClose.text = "off"
                }
                // Devices without params get a disabled lamp icon, and no click handler is set for
                // them.
                if (device.params.isNullOrEmpty()) {
                    holder.mIvLightState.isEnabled = false
                } else {
                    holder.mIvLightState.isEnabled = true
                    holder.mIvLightState.clickWithTrigger {
                        when (type) {
                            "1" -> {

                            }
                            else -> {
                                // Asks for the opposite of the current state, so tapping a light
                                // that is on asks to turn it off.
                                showOperateHint(device, holder.itemView.context, !device.isSelect, position)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back or by touching outside it. Only item index 0 runs
     * operate, and any other index does nothing.
     */
    fun showOperateHint(lightDevice: LightDevice, context: Context, isChecked: Boolean, position: Int) {
        AlertView(null, "确认操作--${lightDevice.pointPositionName}",
            "取消", arrayOf("确认"), null, context, AlertView.Style.Alert, object : OnItemClickListener {
                override fun onItemClick(o: Any?, i: Int) {
                    when (i) {
                        0 -> {
                            operate(lightDevice, isChecked, position)
                        }
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * Builds the switch request from the device's "开"/"关" params and passes it to [onCheckedChangeListener].
     */
    private fun operate(lightDevice: LightDevice, isOpen: Boolean, position: Int) {
        // Clearing first keeps keys from the previous operation from being sent again.
        request.clear()
        if (isOpen) {
            // Every param whose name contains "开" writes into the same keys, so the last matching
            // param wins, and any null field leaves its key out. Example: params "开灯"(code "1")
            // and "关灯"(code "0") with isOpen true give param "1" and openOrClose "1".
            lightDevice.params?.forEach {
                if (it.name?.contains("开") == true) {
                    it.lcode?.let { lcode ->
                        request["code"] = lcode
                    }
                    it.deviceCode?.let { deviceCode ->
                        request["deviceCode"] = deviceCode
                    }
                    it.infoCode?.let { infoCode ->
                        request["infoCode"] = infoCode
                    }
                    it.localeDeviceAttr?.let { localeDeviceAttr ->
                        request["localeDeviceAttr"] = localeDeviceAttr
                    }
                    it.pointId?.let { pointId ->
                        request["pointId"] = pointId
                    }
                    lightDevice.pointDeviceId?.let { pointDeviceId ->
                        request["pointDeviceId"] = pointDeviceId
                    }
                    it.pointInfoId?.let { pointId ->
                        request["pointInfoId"] = pointId
                    }
                    // Falls back to "1" when the matching param has no code.
                    request["param"] = it.code ?: "1" // 开1，关0
                    request["openOrClose"] = "1"
                }
            }
        } else {
            // Mirrors the branch above but matches names containing "关", and falls back to param
            // "0".
            lightDevice.params?.forEach {
                if (it.name?.contains("关") == true) {
                    it.lcode?.let { lcode ->
                        request["code"] = lcode
                    }
                    it.deviceCode?.let { deviceCode ->
                        request["deviceCode"] = deviceCode
                    }
                    lightDevice.pointDeviceId?.let { pointDeviceId ->
                        request["pointDeviceId"] = pointDeviceId
                    }
                    it.infoCode?.let { infoCode ->
                        request["infoCode"] = infoCode
                    }
                    it.localeDeviceAttr?.let { localeDeviceAttr ->
                        request["localeDeviceAttr"] = localeDeviceAttr
                    }
                    it.pointId?.let { pointId ->
                        request["pointId"] = pointId
                    }
                    it.pointInfoId?.let { pointId ->
                        request["pointInfoId"] = pointId
                    }
                    request["param"] = it.code ?: "0" // 开1，关0
                    request["openOrClose"] = "0"
                }
            }
        }
        // flag and time are added even when no param matched, so the listener can get a map that
        // holds only these two keys.
        request["flag"] = 1
        request["time"] = TimeUtils.getCurTimeMills()
        onCheckedChangeListener?.invoke(request, position, isOpen)
    }

    override fun getItemViewType(position: Int): Int {
        // Must match the placeholder handling in getItemCount and onCreateViewHolder.
        return if (data.isNullOrEmpty()) -1 else 0
    }

    /**
     * Looks up the device row's views once per holder, so binding does not search the layout
     * again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvLightCollect: ImageView = itemView.findViewById<ImageView>(R.id.mIvLightCollect)
        val mIvLightState: ImageView = itemView.findViewById<ImageView>(R.id.mIvLightState)
        val mTvLightName: TextView = itemView.findViewById<TextView>(R.id.mTvLightName)
        val mTvLightState: TextView = itemView.findViewById<TextView>(R.id.mTvLightState)
        val mTvLightOpenOrClose: TextView = itemView.findViewById<TextView>(R.id.mTvLightOpenOrClose)
        val mFLLightCollect = itemView.findViewById<FrameLayout>(R.id.mFLLightCollect)
        val mViewState = itemView.findViewById<View>(R.id.mViewState)
        val mCheckBox = itemView.findViewById<CheckBox>(R.id.mCheckBox)
    }

    /**
     * Holds the views of the placeholder row that onBindViewHolder fills for an empty list.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
}
