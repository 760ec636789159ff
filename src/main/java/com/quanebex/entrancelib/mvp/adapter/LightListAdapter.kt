/*
 * Shows light devices using ListAdapter diffing, and falls back to a single empty-state row with a
 * hint when the submitted list is empty. Rows are matched by pointDeviceId and compared by
 * equality. The check-change and collect callbacks are passed to each LightViewHolder at bind
 * time. getItemViewType, getItemCount and onCurrentListChanged all test whether currentList is
 * empty, so the empty row appears and disappears in step with the list.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.baselib.utils.LogUtils
import com.quanebex.entrancelib.R
import java.util.HashMap

class LightListAdapter : ListAdapter<LightDevice, RecyclerView.ViewHolder>(diffCallBack) {
    var data: List<LightDevice>? = null
    var onCheckedChangeListener: ((hashMap: HashMap<String, Any>, position: Int, isChecked: Boolean) -> Unit)? =
        null
    var onCollectListener: ((lightDevice: LightDevice) -> Unit)? = null
    /**
     * Text shown in the empty-state row. Set it before the row is bound to change what appears.
     */
    var hint: String = "当前还没有收藏照明哦~"

    companion object {
        val diffCallBack = object : DiffUtil.ItemCallback<LightDevice>() {
            override fun areItemsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                // Same identity means same pointDeviceId, so a device whose other fields change is
                // diffed as an update rather than a removal plus an insertion.
                return oldItem.pointDeviceId == newItem.pointDeviceId
            }

            override fun areContentsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the empty-state view type
        return if (viewType == -1) {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            // Reuses LightMineAdapter's empty holder, so the inflated empty layout must contain
            // every view that holder looks up.
            return LightMineAdapter.EmptyViewHolder(inflate)
        } else {
            LightViewHolder(parent)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        LogUtils.e(holder)
        if (holder is LightViewHolder) {
            holder.bindTo(getItem(position), position, onCheckedChangeListener, onCollectListener)
        } else {
            if (holder is LightMineAdapter.EmptyViewHolder) {
                // The shared empty layout carries an add-video button and an image. Here the
                // button is hidden, and a light icon and the hint are shown instead.
                holder.mBtnAddVideo.visibility = View.GONE
                holder.mIvVideo.setImageResource(R.drawable.icon_light_empty)
                holder.mTvHint.text = hint
            }
        }
    }

    /**
     * An empty list still has one row, the empty layout with its hint.
     */
    override fun getItemCount(): Int {
        return if (currentList.isEmpty()) 1 else currentList.size
    }

    /**
     * The diff counts no empty row, so a list that becomes empty or stops being empty redraws all.
     */
    override fun onCurrentListChanged(previousList: MutableList<LightDevice>, currentList: MutableList<LightDevice>) {
        if (previousList.isEmpty() != currentList.isEmpty()) notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        LogUtils.e(itemCount)
        return if (currentList.isEmpty()) {
            -1
        } else {
            0
        }
    }
}
