/*
 * Binds paged LightDevice items to LightViewHolder rows and uses the diff callback so that a list
 * update only touches rows whose device changed.
 */
package com.quanebex.entrancelib.mvp.pagingtest

import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.quanebex.baselib.data.domain.LightDevice

class LightPagingAdapter : PagedListAdapter<LightDevice, LightViewHolder>(diffCallBack) {

    companion object {
        val diffCallBack = object : DiffUtil.ItemCallback<LightDevice>() {
            override fun areItemsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                // Rows are matched by pointDeviceId, and equals() then decides whether a matched
                // row needs to be bound again.
                return oldItem.pointDeviceId == newItem.pointDeviceId
            }

            override fun areContentsTheSame(oldItem: LightDevice, newItem: LightDevice): Boolean {
                return oldItem.equals(newItem)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LightViewHolder {
        return LightViewHolder(parent)
    }

    override fun onBindViewHolder(holder: LightViewHolder, position: Int) {
        // When placeholders are enabled, getItem returns null for rows that have not loaded yet,
        // and that null is passed on to bindTo.
        holder.bindTo(getItem(position))
    }
}
