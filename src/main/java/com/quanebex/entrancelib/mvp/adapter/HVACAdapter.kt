/*
 * Shows a list of air-conditioner devices in a RecyclerView, or a single placeholder row when the
 * list is null or empty. getItemCount and getItemViewType both check the same emptiness test, so
 * onCreateViewHolder builds either the placeholder holder or a device-row holder. onBindViewHolder
 * fills each row from the LightDevice and wires its clicks to the callback properties set by the
 * owner. The type field switches rows between a collect-icon mode ("0") and a checkbox mode ("1"),
 * and only "0" enables the power dialog and the detail screen.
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
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.mvp.activity.havc.AirConditionerDetailActivity

class HVACAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read on every bind and count; after replacing it the owner must notify the adapter itself,
     * as nothing here does.
     */
    var data: MutableList<LightDevice>? = null
    var isArrayItem = false
    var isArrayChildItem = false
    /**
     * Only "0" and "1" change the row's icons; any other value leaves the visibility from the
     * layout or a recycled row.
     */
    var type = "0"
    var hint = "当前还没有收藏空调哦~"
    /**
     * Called with the device and bound position only after the user confirms the power dialog.
     */
    var onItemClick: ((LightDevice, Int) -> Unit)? = null
    var onSelectListener: ((LightDevice, Boolean, Int) -> Unit)? = null
    var onCollectListener: ((LightDevice) -> Unit)? = null
    override fun getItemCount(): Int {
        // an empty list still takes one row for the empty hint
        return if (data.isNullOrEmpty()) {
            1
        } else {
            // Safe after the isNullOrEmpty check above, so this branch always sees a non-null,
            // non-empty list.
            data?.size!!
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_hvac_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {
            data?.apply {
                val d = this[position]
                when (type) {
                    "0" -> {
                        holder.mCheckBox.visibility = View.GONE
                        holder.mIvLightCollect.visibility = View.VISIBLE
                    }
                    "1" -> {
                        holder.mCheckBox.visibility = View.VISIBLE
                        holder.mIvLightCollect.visibility = View.GONE
                    }
                }
                // Set on every bind so a recycled row does not keep a previous device's tick.
                holder.mCheckBox
                        .isChecked = d.isArraySelect
                holder.itemView.isSelected = isArrayItem
                if (d.isCollect) {
                    holder.mIvLightCollect.setImageResource(R.drawable.icon_collected)
                } else {
                    holder.mIvLightCollect.setImageResource(R.drawable.icon_uncollected)
                }
                // The position is captured at bind time. Each tap reports the device to the
                // collect callback, flips the checkbox (even when it is hidden in mode "0"), then
                // passes its new state to the select callback.
                holder.mFLLightCollect.clickWithTrigger {
                    onCollectListener?.invoke(d)
                    holder.mCheckBox
                            .isChecked = !holder.mCheckBox.isChecked
                    onSelectListener?.invoke(d, holder.mCheckBox
                            .isChecked, position)

                }
                // For example, pointPositionName "A" with a null areaName and isArrayChildItem
                // true gives "A(暂无)"; with the flag false it gives just "A".
                holder.mTvLightName.text = "${d.pointPositionName ?: "暂无"}${if (isArrayChildItem)
                    "(${d.areaName ?: "暂无"})" else
                    ""}"
                // The tap handler is set in every mode but does nothing unless type is "0" when
                // the tap happens.
                holder.mIvLightState.clickWithTrigger {
                    if (type == "0") {
                        showOperateHint(d, it.context, position)
                    }
                }
                holder.itemView.clickWithTrigger {
                    if (type == "0") {
                        AirConditionerDetailActivity.launch(it.context, d, null)
                    }
                }
                // Any non-empty value other than "0" counts as online. For example, "1" selects
                // the indicator, while null, "" or "0" show offline.
                if (!d.onlineState.isNullOrEmpty() && d.onlineState != "0") {
                    holder.mViewState.isSelected = true
                    holder.mTvLightState.text = "在线"
                } else {
                    holder.mViewState.isSelected = false
                    holder.mTvLightState.text = "离线"
                }
                // The same rule decides on or off: a null, empty or "0" status shows the closed
                // icon.
                if (!d.currentRunStatus.isNullOrEmpty() && d.currentRunStatus != "0") {
                    holder.mIvLightState.setImageResource(R.drawable.icon_havc_open)
                    holder.mTvLightOpenOrClose.text = "on"
                } else {
                    holder.mIvLightState.setImageResource(R.drawable.icon_havc_close)
                    holder.mTvLightOpenOrClose.text = "off"
                }
            }


        }
    }

    /**
     * Builds a dialog with one confirm entry and a cancel entry, and turns off both cancelable and
     * back dismissal.
     */
    internal fun showOperateHint(lightDevice: LightDevice, context: Context, position: Int) {
        AlertView(null, "确认操作--" + lightDevice.pointPositionName, "取消", arrayOf("确认"), null, context, AlertView.Style.Alert, object : OnItemClickListener {
            override fun onItemClick(o: Any?, i: Int) {
                // Index 0 is the only entry in the button array, so the callback runs only on
                // confirm.
                if (i == 0) {
                    onItemClick?.invoke(lightDevice, position)
                }
            }
        }).setCancelable(false).setBackEnable(false).show()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 comes from getItemViewType when there is no data.
        if (viewType == -1) {
            return EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false))
        }
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_light_mine, parent, false))
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.isNullOrEmpty()) {
            -1
        } else {
            0
        }
    }

    /**
     * The three typed lookups fail at bind if the layout lacks their ids; the untyped ones are
     * platform types.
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

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
}
