/*
 * Shows a list of collected groups, each as a row with a title and a nested two-column grid of
 * devices drawn by VideoRoomAdapter, or a single empty-state row when the data is null or empty.
 * getItemCount and getItemViewType both test for empty data, so that case yields exactly one item
 * of type -1, which onCreateViewHolder turns into an EmptyViewHolder. A collect click inside a
 * nested grid goes to onCollectListener with the outer row's position. The confirm dialog leads to
 * operate, which fills the shared request map from the device's params and hands it to
 * onCheckedChangeListener.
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

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightCollect
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.TimeUtils
import com.quanebex.baselib.widget.alertView.AlertView
import com.quanebex.baselib.widget.alertView.OnItemClickListener
import com.quanebex.entrancelib.R

class VideoMyCollectAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Setting this to null or an empty list switches the adapter to the empty-state row; assigning
     * it does not refresh the list by itself.
     */
    var data: List<LightCollect>? = null
    var hint = "当前还没有收藏监控哦~"
    /**
     * Receives the tapped device and the position of the outer group row, not its index inside the
     * nested grid.
     */
    var onCollectListener: ((LightDevice, position: Int) -> Unit)? = null
    var onGroupCollectListener: ((c: LightDevice, position: Int) -> Unit)? = null
    /**
     * Gets the adapter's own request map, the same instance on every call, which operate clears
     * and refills each time.
     */
    var onCheckedChangeListener: ((request: HashMap<String, Any>, position: Int, isOpen: Boolean) -> Unit)? =
        null
    private val request = HashMap<String, Any>()


    /**
     * A viewType of -1 comes only from getItemViewType when data is null or empty.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = if (viewType == -1) {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_empty, parent, false
        )
        EmptyViewHolder(view)
    } else {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.entrance_item_light_collect, parent, false
        )
        ViewHolder(view)
    }

    // 列表为空时仍占一项，用于显示空视图
    override fun getItemCount(): Int = data?.takeIf { it.isNotEmpty() }?.size ?: 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is EmptyViewHolder -> {
                holder.mBtnAddVideo.visibility = View.GONE
                holder.mIvVideo.setImageResource(R.drawable.icon_video_empty)
                holder.mTvHint.text = hint
            }
            is ViewHolder -> {
                data?.let { data ->
                    val light = data[position]
                    // With no device list, the grid is hidden and its adapter removed, so a
                    // recycled holder does not keep the devices of the row it showed before.
                    if (light.dtoList != null) {
                        // A new nested adapter is built on every bind.
                        val videoRoomAdapter = VideoRoomAdapter().apply {
                            isArrayItem = true
                        }
                        holder.mRecyclerArray.visibility = View.VISIBLE
                        holder.mRecyclerArray.adapter = videoRoomAdapter
                        // The inner index is ignored and the outer position captured at bind time
                        // is passed on instead.
                        videoRoomAdapter.collectClickListener = { device: LightDevice, _: Int ->
                            onCollectListener?.invoke(device, position)
                        }

                        videoRoomAdapter.data = light.dtoList
                        videoRoomAdapter.notifyDataSetChanged()
                        holder.mRecyclerArray.layoutManager =
                            GridLayoutManager(holder.itemView.context, 2)
                    } else {
                        holder.mRecyclerArray.visibility = View.GONE
                        holder.mRecyclerArray.adapter = null
                    }
                    holder.mTvFloorName.text = light.text

                    // Toggles the grid. For example, if the grid is visible, b is true, the arrow
                    // becomes icon_up and the grid is hidden. The next tap finds it gone, shows
                    // icon_down and makes it visible again.
                    holder.mFlControlUpOrDown.clickWithTrigger {
                        val b = holder.mRecyclerArray.visibility == View.VISIBLE
                        if (b) holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_up)
                        else holder.mIvControlUpOrDown.setImageResource(R.drawable.icon_down)
                        holder.mRecyclerArray.visibility = if (b) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    private fun showOperateHint(
        videoVO: LightDevice, context: Context, isChecked: Boolean, position: Int
    ) {
        AlertView(
            null,
            "确认操作--${videoVO.pointPositionName}",
            "取消", arrayOf("确认"), null, context, AlertView.Style.Alert,
            object : OnItemClickListener {
                override fun onItemClick(o: Any?, i: Int) {
                    // Index 0 is the single "确认" button and runs the operation; any other index
                    // does nothing.
                    when (i) {
                        0 -> {
                            operate(videoVO, isChecked, position)
                        }
                    }
                }
            }
        ).setCancelable(false).setBackEnable(false).show()
    }

    /**
     * 名称含“开”的指令是开，含“关”的指令是关
     * @param videoVO LightDevice
     * @param isOpen Boolean
     */
    private fun operate(videoVO: LightDevice, isOpen: Boolean, position: Int) {
        // Clearing first keeps keys from an earlier operation out of this request.
        request.clear()
        // Every param is checked in order, so when two params match the same direction, the later
        // one overwrites the keys. A name holding both characters passes both tests, but only the
        // block matching isOpen fills the map.
        videoVO.params?.forEach {
            if (it.name?.contains("开") == true) {
                if (isOpen) {
                    it.lcode?.let { v -> request["code"] = v }
                    it.deviceCode?.let { v -> request["deviceCode"] = v }
                    it.infoCode?.let { v -> request["infoCode"] = v }
                    it.localeDeviceAttr?.let { v -> request["localeDeviceAttr"] = v }
                    it.pointId?.let { v -> request["pointId"] = v }
                    videoVO.pointDeviceId?.let { v -> request["pointDeviceId"] = v }
                    it.pointInfoId?.let { v -> request["pointInfoId"] = v }
                    // Uses "1" as the param when the matching entry has no code; the close branch
                    // uses "0" in the same way.
                    request["param"] = it.code ?: "1"
                    request["openOrClose"] = "1"
                }
            }
            if (it.name?.contains("关") == true) {
                if (!isOpen) {
                    it.lcode?.let { v -> request["code"] = v }
                    it.deviceCode?.let { v -> request["deviceCode"] = v }
                    videoVO.pointDeviceId?.let { v -> request["pointDeviceId"] = v }
                    it.infoCode?.let { v -> request["infoCode"] = v }
                    it.localeDeviceAttr?.let { v -> request["localeDeviceAttr"] = v }
                    it.pointId?.let { v -> request["pointId"] = v }
                    it.pointInfoId?.let { v -> request["pointInfoId"] = v }
                    request["param"] = it.code ?: "0"
                    request["openOrClose"] = "0"
                }
            }
        }
        // flag and time are always added. If no param matched, the map holds only these two keys.
        request["flag"] = 1
        request["time"] = TimeUtils.getCurTimeMills()
        onCheckedChangeListener?.invoke(request, position, isOpen)
    }

    /**
     * This uses the same empty test as getItemCount, so the lone empty item is always of type -1.
     */
    override fun getItemViewType(position: Int): Int = if (data.isNullOrEmpty()) -1 else 0

    /**
     * Holds a group row's views: the title, the nested grid and the expand/collapse control with
     * its arrow icon.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvControlUpOrDown: ImageView = itemView.findViewById(R.id.mIvControlUpOrDown)
        val mFlControlUpOrDown: FrameLayout = itemView.findViewById(R.id.mFlControlUpOrDown)
        val mRecyclerArray: RecyclerView = itemView.findViewById(R.id.mRecyclerArray)
        val mTvFloorName: TextView = itemView.findViewById(R.id.mTvFloorName)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }

}
