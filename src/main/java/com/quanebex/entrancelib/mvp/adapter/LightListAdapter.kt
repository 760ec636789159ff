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
    var hint: String = "当前还没有收藏照明哦~"

    companion object {
        val diffCallBack = object : DiffUtil.ItemCallback<LightDevice>() {
            override fun areItemsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                // Rows are matched by pointDeviceId, so a device whose other fields change is
                // updated in place rather than removed and reinserted.
                return oldItem.pointDeviceId == newItem.pointDeviceId
            }

            override fun areContentsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                // Contents compare with equals, so a redraw depends on how LightDevice defines
                // equality.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // -1 is the empty-state view type
        return if (viewType == -1) {
            val inflate =
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            // The empty holder type comes from LightMineAdapter, so onBindViewHolder must check
            // that same class to fill in the hint.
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
                holder.mBtnAddVideo.visibility = View.GONE
                holder.mIvVideo.setImageResource(R.drawable.icon_light_empty)
                holder.mTvHint.text = hint
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        LogUtils.e(itemCount)
        // getItemViewType is only asked about existing positions, so itemCount is at least 1 here
        // and this always returns 0; the empty layout is never produced from this count.
        return if (itemCount == 0) {
            -1
        } else {
            0
        }
    }
}
