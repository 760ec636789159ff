/*
 * Shows a room's devices as rows, or one empty-state row when the list is null or empty, and
 * passes user actions back through the nullable listener properties. The item count and view type
 * together choose between the two holder types, and binding sets the icons, the texts and the
 * click handlers on every row. Tapping a row's state icon asks for confirmation; for non-ACMS
 * devices a switch request is built in the shared request map and passed to
 * onCheckedChangeListener, while ACMS devices go to onItemClick instead.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.annotation.SuppressLint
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
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.controlAll.WindowDetailActivity
import com.quanebex.entrancelib.mvp.activity.havc.AirConditionerDetailActivity

class RoomDeviceListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<LightDevice>? = null
    var isArrayItem = false
    /**
     * Shown only by the empty-state row.
     */
    var hint = "当前还没有收藏空调哦~"
    /**
     * Only the value "0" lets a tap on the state icon open the confirmation dialog; any other
     * value turns that tap into a no-op.
     */
    var type = "0"

    /**
     * Reused by every operate call: cleared at the start of each call and passed to the listener
     * as this same instance, so a listener that keeps it will see it changed by later calls.
     */
    private val request: HashMap<String, Any> = HashMap()

    var onSelectListener: ((LightDevice, Boolean, Int) -> Unit)? = null
    var onCheckedChangeListener: ((HashMap<String, Any>, Int, Boolean) -> Unit)? = null
    var onItemClick: ((LightDevice, Int) -> Unit)? = null
    var onCollectListener: ((LightDevice) -> Unit)? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 comes from getItemViewType when data is null or empty, so exactly one empty row is
        // created in that case.
        val holder = if (viewType == -1) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.entrance_item_light_mine, parent, false)
            ViewHolder(view)
        }
        return holder
    }

    /**
     * Returns 1 rather than 0 for a null or empty list, which keeps room for the single
     * empty-state row.
     */
    override fun getItemCount() = data?.takeIf { it.isNotEmpty() }?.size ?: 1

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            // The empty layout's button is hidden on every bind.
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_hvac_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {
            // The return guards against data being null by the time of binding.
            val item = data?.get(position) ?: return
            if (item.isCollect) {
                holder.mIvLightCollect.setImageResource(R.drawable.icon_collected)
            } else {
                holder.mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
            }
            holder.mFLLightCollect.clickWithTrigger {
                onCollectListener?.invoke(item)
                // Flips the checkbox after notifying the listener; the collect icon itself is only
                // updated on the next bind.
                holder.mCheckBox.isChecked = !holder.mCheckBox.isChecked
            }
            holder.mTvLightName.text = item.pointPositionName ?: "暂无"
            // Any non-empty value other than "0" means online: "1" shows online, while null, "" or
            // "0" show offline.
            if (!item.onlineState.isNullOrEmpty() && item.onlineState != "0") {
                holder.mViewState.isSelected = true
                holder.mTvLightState.text = "在线"
            } else {
                holder.mViewState.isSelected = false
                holder.mTvLightState.text = "离线"
            }
            holder.mIvLightState.clickWithTrigger {
                // The handler is installed on every bind, but type is checked when the tap
                // happens, not when the row is bound.
                if (type == "0") {
                    showOperateHint(item, it.context, position)
                }
            }
            holder.itemView.clickWithTrigger {
                // Only ACMS and EMS rows open a detail screen; a row with any other system code
                // does nothing when tapped.
                when (item.systemCode) {
                    "ACMS" -> {
                        AirConditionerDetailActivity.launch(it.context, item, null)
                    }
                    "EMS" -> {
                        WindowDetailActivity.launch(it.context, item)
                    }
                }
            }

            // The same on/off test as the online state (non-empty and not "0") picks the open or
            // closed icon; each code without its own branch, EMS included, falls to the window
            // icon.
            when (item.systemCode) {
                "SOCKET" -> {
                    holder.mIvLightState.setImageResource(
                        if (!item.switchState.isNullOrEmpty()
                            && item.switchState != "0"
                        ) R.drawable.icon_socket_open else R.drawable.icon_socket_close
                    )
                }
                "ILS" -> {
                    holder.mIvLightState.setImageResource(
                        if (!item.switchState.isNullOrEmpty()
                            && item.switchState != "0"
                        ) R.drawable.icon_light_open else R.drawable.icon_light_close
                    )
                }
                "ACMS" -> {
                    holder.mIvLightState.setImageResource(
                        if (!item.switchState.isNullOrEmpty()
                            && item.switchState != "0"
                        ) R.drawable.icon_havc_open else R.drawable.icon_havc_close
                    )
                }
                else -> {
                    holder.mIvLightState.setImageResource(
                        if (!item.switchState.isNullOrEmpty()
                            && item.switchState != "0"
                        ) R.drawable.icon_window_logo_open else R.drawable.icon_window_logo_close
                    )
                }
            }
            if (!item.switchState.isNullOrEmpty() && item.switchState != "0") {
                holder.mTvLightOpenOrClose.text = "on"
            } else {
                holder.mTvLightOpenOrClose.text = "off"
            }

            // Overwrites the item's run status with its switch state on every bind.
            item.currentRunStatus = item.switchState
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun showOperateHint(lightDevice: LightDevice, context: Context, position: Int) {
        AlertView(
            null, "确认操作--${lightDevice.pointPositionName}", "取消", arrayOf("确认"),
            null,
            context, AlertView.Style.Alert
        ) { _, i ->
            if (i == 0) {
                // The requested state is the opposite of the current one: switchState "1" gives
                // isOpen = false (switch off), while null, "" or "0" give isOpen = true.
                if (lightDevice.systemCode != "ACMS") {//空调单独处理
                    operate(
                        lightDevice,
                        lightDevice.switchState.isNullOrEmpty() || lightDevice.switchState == "0",
                        position
                    )
                } else {
                    // ACMS rows do not build a request here; the row and its position are handed
                    // to onItemClick instead.
                    onItemClick?.invoke(lightDevice, position)
                }
            }
        }.setCancelable(false).setBackEnable(false).show()
    }

    /**
     * Builds the switch command from the device's params and passes it to onCheckedChangeListener
     * together with the position and the requested state.
     */
    private fun operate(lightDevice: LightDevice, isOpen: Boolean, position: Int) {
        request.clear()
        LogUtils.e(lightDevice.params)
        // When several params match, each later one overwrites the keys it sets, while keys it
        // lacks keep earlier values; if none match, the request holds only flag and time.
        lightDevice.params?.forEach {
            // When opening, only params whose name contains this character are used.
            if (it.name?.contains("开") == true) {
                if (isOpen) {
                    it.lcode?.let { code ->
                        request["code"] = code
                    }
                    it.deviceCode?.let { code ->
                        request["deviceCode"] = code
                    }
                    it.infoCode?.let { code ->
                        request["infoCode"] = code
                    }
                    it.localeDeviceAttr?.let { code ->
                        request["localeDeviceAttr"] = code
                    }
                    it.pointId?.let { code ->
                        request["pointId"] = code
                    }
                    // pointDeviceId is taken from the device itself, not from the param.
                    lightDevice.pointDeviceId?.let { code ->
                        request["pointDeviceId"] = code
                    }
                    it.pointInfoId?.let { code ->
                        request["pointInfoId"] = code
                    }

                    // Falls back to "1" when the param has no code of its own.
                    request["param"] = it.code ?: "1"
                    request["openOrClose"] = "1"
                }
            }
            // When closing, only params whose name contains this character are used.
            if (it.name?.contains("关") == true) {
                if (!isOpen) {
                    it.lcode?.let { code ->
                        request["code"] = code
                    }
                    it.deviceCode?.let { code ->
                        request["deviceCode"] = code
                    }
                    lightDevice.pointDeviceId?.let { code ->
                        request["pointDeviceId"] = code
                    }
                    it.infoCode?.let { code ->
                        request["infoCode"] = code
                    }

                    it.localeDeviceAttr?.let { code ->
                        request["localeDeviceAttr"] = code
                    }
                    it.pointId?.let { code ->
                        request["pointId"] = code
                    }
                    it.pointInfoId?.let { code ->
                        request["pointInfoId"] = code
                    }

                    // Falls back to "0" when the param has no code of its own.
                    request["param"] = it.code ?: "0"
                    request["openOrClose"] = "0"
                }
            }
        }
        // flag and time are added on every call, whether or not any param matched.
        request["flag"] = 1
        request["time"] = TimeUtils.getCurTimeMills()
        onCheckedChangeListener?.invoke(request, position, isOpen)
    }

    override fun getItemViewType(position: Int): Int {
        // Must agree with getItemCount: an empty or null list gives type -1 and the single empty
        // row.
        if (data.isNullOrEmpty()) return -1
        return 0
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvLightCollect: ImageView = itemView.findViewById(R.id.mIvLightCollect)
        val mIvLightState: ImageView = itemView.findViewById(R.id.mIvLightState)
        val mTvLightName: TextView = itemView.findViewById(R.id.mTvLightName)
        val mTvLightState: TextView = itemView.findViewById(R.id.mTvLightState)
        val mTvLightOpenOrClose: TextView = itemView.findViewById(R.id.mTvLightOpenOrClose)
        val mFLLightCollect = itemView.findViewById<FrameLayout>(R.id.mFLLightCollect)
        val mViewState = itemView.findViewById<View>(R.id.mViewState)
        val mCheckBox = itemView.findViewById<CheckBox>(R.id.mCheckBox)

    }
}
