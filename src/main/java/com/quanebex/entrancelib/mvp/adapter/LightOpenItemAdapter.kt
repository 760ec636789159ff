/*
 * Shows one row per light device, with its point name and an on/off switch. Flipping an enabled
 * switch opens a confirmation dialog. Confirming builds a request map from the device's params and
 * passes it to onCheckedChangeListener, while cancelling rebinds the row. All calls share one
 * HashMap that is cleared each time, so the listener gets the same instance every call and must
 * copy it if it keeps it.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.kyleduo.switchbutton.SwitchButton

class LightOpenItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: List<LightDevice>? = null
    /**
     * Reused for every operation rather than allocated per call; operate clears it first.
     */
    private val request = HashMap<String, Any>()

    /**
     * Receives the shared request map, the row position and the state the user confirmed.
     */
    var onCheckedChangeListener: ((request: HashMap<String, Any>, position: Int, isChecked: Boolean) -> Unit)? =
        null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        } else {
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_open_item, parent, false))
        }
    }

    /**
     * A null list shows zero rows, the same as an empty one.
     */
    override fun getItemCount(): Int = if (data == null) 0 else data!!.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        holder.itemView.isSelected = true
        data?.get(position)?.run {
            holder.mTvFloorName.text = pointPositionName ?: "暂无"
            // Writes the bound state back into the device: a null, empty or "0" switchState means
            // off, and any other value, e.g. "1" or "2", means on.
            isSelect = !switchState.isNullOrEmpty() && switchState != "0"
            // Sets the state without firing the listener, so binding or rebinding a row never
            // opens the dialog.
            holder.mSwitchAll.setCheckedNoEvent(isSelect)
            // A device with no params has nothing to send, so its switch is shown but cannot be
            // toggled.
            if (params.isNullOrEmpty()) {
                holder.mSwitchAll.isEnabled = false
            } else {
                holder.mSwitchAll.isEnabled = true
                // The lambda captures this device and the position from bind time.
                holder.mSwitchAll.setOnCheckedChangeListener { _, isChecked ->
                    showOperateHint(this, holder.itemView.context, isChecked, position)
                }
            }
        }
    }

    /**
     * The switch has already moved by the time this dialog shows; cancelling rebinds the row, which
     * puts it back to the device's state.
     */
    fun showOperateHint(lightDevice: LightDevice, context: Context, isChecked: Boolean, position: Int) {
        AlertView(null, "确认操作--${lightDevice.pointPositionName}", "取消", arrayOf("确认"),
            null, context, AlertView.Style.Alert, object : OnItemClickListener {
                override fun onItemClick(o: Any?, i: Int) {
                    when (i) {
                        -1 -> notifyItemChanged(position)
                        // 0 is the only other button, the confirm entry.
                        0 -> {
                            operate(lightDevice, isChecked, position)
                        }
                    }
                }
            }).setCancelable(false).setBackEnable(false).show()
    }

    private fun operate(lightDevice: LightDevice, isOpen: Boolean, position: Int) {
        // Drops keys left from the previous device so they are not sent again.
        request.clear()
        // Every entry is checked, and a later matching entry overwrites keys set by an earlier
        // one. If nothing matches, the map holds only time and flag.
        lightDevice.params?.forEach {
            // When opening, only entries whose name contains "开" contribute; the isOpen check
            // keeps the two branches exclusive.
            if (it.name?.contains("开") == true && isOpen) {
                it.lcode?.let {
                    request["code"] = it
                }
                it.deviceCode?.let {
                    request["deviceCode"] = it
                }
                it.infoCode?.let {
                    request["infoCode"] = it
                }
                it.localeDeviceAttr?.let {
                    request["localeDeviceAttr"] = it
                }
                it.pointId?.let {
                    request["pointId"] = it
                }
                it.pointInfoId?.let {
                    request["pointInfoId"] = it
                }

                lightDevice.pointDeviceId?.let {
                    request["pointDeviceId"] = it
                }
                // Falls back to "1" when the entry has no code; the close branch uses "0".
                request["param"] = it.code ?: "1"
                request["openOrClose"] = "1"
            }

            if (it.name?.contains("关") == true && !isOpen) {
                it.lcode?.let {
                    request["code"] = it
                }
                it.deviceCode?.let {
                    request["deviceCode"] = it
                }
                lightDevice.pointDeviceId?.let {
                    request["pointDeviceId"] = it
                }
                it.infoCode?.let {
                    request["infoCode"] = it
                }
                it.localeDeviceAttr?.let {
                    request["localeDeviceAttr"] = it
                }
                it.pointId?.let {
                    request["pointId"] = it
                }
                it.pointInfoId?.let {
                    request["pointInfoId"] = it
                }
                request["param"] = it.code ?: "0"
                request["openOrClose"] = "0"
            }
        }

        // Added whether or not any param entry matched.
        request["time"] = TimeUtils.getCurTimeMills()
        request["flag"] = 1
        // With no listener set, the request is built but goes nowhere.
        onCheckedChangeListener?.invoke(request, position, isOpen)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvFloorName: TextView = itemView.findViewById<TextView>(R.id.mTvFloorName)
        /**
         * The switch whose checked state mirrors the device's isSelect.
         */
        val mSwitchAll = itemView.findViewById<SwitchButton>(R.id.mSwitchAll)
    }

    /**
     * Holds the views of the item_empty layout, inflated only for view type -1.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
}
