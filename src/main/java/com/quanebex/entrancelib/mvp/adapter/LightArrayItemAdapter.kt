/*
 * Shows a list of LightDevice rows, each with a collect toggle, a name, an online marker and a
 * switch icon, and turns taps on them into callbacks for the host screen. Collect taps go straight
 * to onCollectListener. Switch taps first open a confirmation dialog, and only a confirmed choice
 * reaches operate, which fills a parameter map from the device's params and passes it to
 * onCheckedChangeListener. That map is a single field that is cleared and refilled on each
 * confirmed operation, so the listener receives the same instance every time.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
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

class LightArrayItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<LightDevice>? = null
    var onCollectListener: ((data: LightDevice, position: Int) -> Unit)? = null
    var onCheckedChangeListener: ((request: HashMap<String, Any>, position: Int, isCheck: Boolean) -> Unit)? = null
    /**
     * When true, each row name is followed by the area name in parentheses.
     */
    var isArrayItem = false
    /**
     * Only "ILS" and "SOCKET" set the switch icon. Any other value leaves whatever image the
     * recycled view already held.
     */
    var type = "ILS" // or "SOCKET"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        else ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_mine, parent, false))
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        viewHolder.itemView.isSelected = true
        data?.apply {
            val item = get(position)
            if (item.isCollect) {
                viewHolder.mIvLightCollect.setImageResource(R.drawable.icon_collected)
            } else {
                viewHolder.mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
            }
            // The handler is attached on every bind, so it captures the item and position of this
            // bind.
            viewHolder.mFLLightCollect.clickWithTrigger {
                onCollectListener?.invoke(item, position)
            }

            // Example: pointPositionName "A1" with areaName null gives "A1(暂无)" when isArrayItem
            // is true and "A1" when it is false. A null name shows "暂无".
            viewHolder.mTvLightName.text = "${item.pointPositionName ?: "暂无"}${if (isArrayItem) "(${item.areaName ?: "暂无"})" else ""}"

            // A null, empty or "0" state counts as offline. Any other value, such as "1" or "2",
            // counts as online.
            if (item.onlineState.isNullOrEmpty() || item.onlineState == "0") {
                viewHolder.mViewState.isSelected = false
                viewHolder.mTvLightState.text = "离线"
            } else {
                viewHolder.mViewState.isSelected = true
                viewHolder.mTvLightState.text = "在线"
            }
            // isSelect is written back onto the list item from switchState, using the same rule:
            // "1" means on, while "0", null or "" means off. The click below asks for the opposite
            // of this value.
            item.isSelect = !item.switchState.isNullOrEmpty() && item.switchState != "0"
            when (type) {
                "ILS" -> viewHolder.mIvLightState.setImageResource(if (item.isSelect) R.drawable.icon_light_open else R.drawable.icon_light_close)
                "SOCKET" -> viewHolder.mIvLightState.setImageResource(if (item.isSelect) R.drawable.icon_socket_open else R.drawable.icon_socket_close)
            }
            if (item.isSelect) viewHolder.mTvLightOpenOrClose.text = "on" else viewHolder.mTvLightOpenOrClose.text = "off"
            // Without params operate would have no fields to put into the request, so the icon is
            // disabled instead.
            if (item.params.isNullOrEmpty()) {
                viewHolder.mIvLightState.isEnabled = false
            } else {
                viewHolder.mIvLightState.isEnabled = true
                viewHolder.mIvLightState.clickWithTrigger {
                    // The target state is the negation of the current one, so tapping a light that
                    // is on asks to switch it off.
                    showOperateHint(item, holder.itemView.context, !item.isSelect, position)
                }
            }
        }

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvLightCollect: ImageView = itemView.findViewById(R.id.mIvLightCollect)
        val mTvLightName: TextView = itemView.findViewById(R.id.mTvLightName)
        val mTvLightState: TextView = itemView.findViewById(R.id.mTvLightState)
        val mFLLightCollect = itemView.findViewById<FrameLayout>(R.id.mFLLightCollect)
        val mViewState = itemView.findViewById<View>(R.id.mViewState)
        val mTvLightOpenOrClose: TextView = itemView.findViewById<TextView>(R.id.mTvLightOpenOrClose)
        val mIvLightState: ImageView = itemView.findViewById(R.id.mIvLightState)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }

    /**
     * Back and outside taps are turned off, so the user must choose a button. Index 0 is handled
     * as the confirm button, the only entry of the others array. Cancel does nothing.
     */
    private fun showOperateHint(lightDevice: LightDevice, context: Context, isChecked: Boolean, position: Int) {
        AlertView(null, "确认操作--${lightDevice.pointPositionName}", "取消", arrayOf("确认"),
                null, context, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, index: Int) {
                if (index == 0) {
                    operate(lightDevice, isChecked, position)
                }
            }
        }).setCancelable(false).setBackEnable(false).show()
    }

    // Builds the request from the params whose name matches the requested switch direction
    private fun operate(lightDevice: LightDevice, isOpen: Boolean, position: Int) {
        // Clearing first stops keys from a previously operated device from carrying over. If
        // several params match, later ones overwrite earlier keys. A name that contains both
        // characters matches in either direction.
        request.clear()
        lightDevice.params?.forEach {
            it.name?.apply {
                // Example: when opening with params named "开灯" (code null) and "关灯", only the
                // first matches, giving param "1" and openOrClose "1".
                if (contains("开") && isOpen) {
                    it.lcode?.let { code -> request["code"] = code }
                    it.deviceCode?.let { code -> request["deviceCode"] = code }
                    it.infoCode?.let { code -> request["infoCode"] = code }
                    it.localeDeviceAttr?.let { code -> request["localeDeviceAttr"] = code }
                    it.pointId?.let { code -> request["pointId"] = code }
                    it.pointInfoId?.let { code -> request["pointInfoId"] = code }
                    lightDevice.pointDeviceId?.let { code -> request["pointDeviceId"] = code }
                    request["param"] = it.code ?: "1"
                    request["openOrClose"] = "1"
                }
                if (contains("关") && !isOpen) {
                    it.lcode?.let { code -> request["code"] = code }
                    it.deviceCode?.let { code -> request["deviceCode"] = code }
                    lightDevice.pointDeviceId?.let { code -> request["pointDeviceId"] = code }
                    it.infoCode?.let { code -> request["infoCode"] = code }
                    it.localeDeviceAttr?.let { code -> request["localeDeviceAttr"] = code }
                    it.pointId?.let { code -> request["pointId"] = code }
                    it.pointInfoId?.let { code -> request["pointInfoId"] = code }
                    request["param"] = it.code ?: "0"
                    request["openOrClose"] = "0"
                }
            }
        }
        // time and flag are added even when no param matched. In that case the request holds only
        // these two keys.
        request["time"] = TimeUtils.getCurTimeMills()
        request["flag"] = 1
        // The listener receives the shared map. The next operate call clears it, so any caller
        // that keeps the map must copy it first.
        onCheckedChangeListener?.invoke(request, position, isOpen)
    }

    private val request = HashMap<String, Any>()
}
