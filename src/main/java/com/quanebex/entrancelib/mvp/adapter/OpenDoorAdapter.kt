/*
 * Feeds a RecyclerView of door-access devices, or a single placeholder row when there are none.
 * getItemCount, getItemViewType and onCreateViewHolder agree on the empty case: a null or empty
 * data list yields one item of view type -1, built from item_empty, while any other list yields
 * one row of type 0 per device. onBindViewHolder fills the placeholder row with hint, or fills a
 * device row with its favourite icon, name, on/off state and online state. It also hooks row and
 * favourite clicks to the two callbacks. The adapter does not observe data, so callers must notify
 * it after replacing or changing the list.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.annotation.SuppressLint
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
import com.quanebex.entrancelib.R

class OpenDoorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows are read from here by position, and null and empty are treated alike.
     */
    var data: MutableList<LightDevice>? = null
    var onItemClickListener: ((LightDevice) -> Unit)? = null
    var onCollectListener: ((LightDevice) -> Unit)? = null
    /**
     * Text shown on the placeholder row. Set it before the list binds to change the empty message.
     */
    var hint = "当前还没有收藏门禁哦~"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the empty-state type returned by getItemViewType, and every other type gets a
        // device row.
        return if (viewType == -1) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_empty, parent, false)
            EmptyViewHolder(view)
        } else {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.entrance_item_open_door, parent, false)
            ViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // one placeholder row when there is nothing to show
        val list = data
        return if (list.isNullOrEmpty()) 1 else list.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is EmptyViewHolder) {
            // The shared empty layout carries an add button that this list hides.
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_entrance_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {

            // Device rows exist only when data is non-empty, so a null list here just skips
            // binding.
            val device = data?.get(position) ?: return

            //设置收藏
            if (device.isCollect) {
                holder.mIvDoorCollect.setImageResource(R.drawable.icon_collected)
            } else {
                holder.mIvDoorCollect.setImageResource(R.drawable.icon_uncollected)
            }

            // The lambda captures the device bound at this position, so the callback receives that
            // row's device.
            holder.mFLDoorCollect.clickWithTrigger {
                onCollectListener?.invoke(device)
            }

            // Falls back to a placeholder label when the device has no name.
            holder.mTvDoorName.text = device.pointPositionName ?: "暂无"

            holder.itemView.clickWithTrigger {
                onItemClickListener?.invoke(device)
            }

            //门禁是 开/关
            val switchState = device.switchState
            // Null, empty and "0" all count as closed. Any other value, such as "1", shows the
            // open icon and "on".
            if (switchState.isNullOrEmpty() || switchState == "0") {
                holder.mIVTypeLogo.setImageResource(R.drawable.icon_entrance_close)
                holder.mTvDoorOpenOrClose.text = "off"
            } else {
                holder.mIVTypeLogo.setImageResource(R.drawable.icon_entrance_open)
                holder.mTvDoorOpenOrClose.text = "on"
            }

            //门禁是否在线
            val onlineState = device.onlineState
            // This uses the same rule as the switch: only a value other than null, empty or "0" is
            // online, and the state is signalled through the indicator view's selected flag.
            if (onlineState.isNullOrEmpty() || onlineState == "0") {
                holder.mViewState.isSelected = false
                holder.mTvDoorState.text = "离线"
            } else {
                holder.mViewState.isSelected = true
                holder.mTvDoorState.text = "在线"
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // This must match getItemCount, where an empty list means one row of type -1.
        return if (data.isNullOrEmpty()) -1 else 0
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIVTypeLogo = itemView.findViewById<ImageView>(R.id.mIVTypeLogo)
        val mIvDoorCollect = itemView.findViewById<ImageView>(R.id.mIvDoorCollect)
        val mTvDoorName = itemView.findViewById<TextView>(R.id.mTvDoorName)
        val mTvDoorState = itemView.findViewById<TextView>(R.id.mTvDoorState)
        val mTvDoorOpenOrClose = itemView.findViewById<TextView>(R.id.mTvDoorOpenOrClose)
        val mFLDoorCollect = itemView.findViewById<FrameLayout>(R.id.mFLDoorCollect)
        val mViewState = itemView.findViewById<View>(R.id.mViewState)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo = itemView.findViewById<Button>(R.id.mBtnAddVideo)
        val mTvHint = itemView.findViewById<TextView>(R.id.mTvHint)
        val mIvVideo = itemView.findViewById<ImageView>(R.id.mIvVideo)
    }

}
