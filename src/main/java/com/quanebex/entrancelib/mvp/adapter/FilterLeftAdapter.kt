/*
 * Lists Area entries as rows from entrance_item_fliter_left and highlights each Area whose
 * isSelect is true with a white background and a visible label. Taps go through clickWithTrigger
 * to itemClickListener with the bound position and Area. The adapter never changes isSelect
 * itself, so for the highlight to move, the owner has to update the flags and refresh the rows.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.Area
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.baselib.utils.ResourceUtils
import com.quanebex.entrancelib.R

class FilterLeftAdapter : RecyclerView.Adapter<FilterLeftAdapter.DoorViewHolder>() {
    /**
     * When null, getItemCount returns 0.
     */
    var data: List<Area>? = null
    var itemClickListener: ((position: Int, dto: Area) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val holder: DoorViewHolder
        val view = LayoutInflater.from(parent.context).inflate(R.layout.entrance_item_fliter_left, parent, false)
        holder = DoorViewHolder(view)
        return holder
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        data?.let {
            val area = it[position]
            holder.mTvFloorName.text = area.text
            // Both branches set both the background and the label, because a recycled holder keeps
            // whatever the previous row left. GONE also removes the label's space from the layout.
            if (area.isSelect) {
                holder.mTvFloorName.setBackgroundColor(ResourceUtils.getColor(R.color.white))
                holder.mViewLabel.visibility = View.VISIBLE
            } else {
                holder.mTvFloorName.setBackgroundColor(ResourceUtils.getColor(R.color.colorTransparent))
                holder.mViewLabel.visibility = View.GONE
            }
            holder.itemView.clickWithTrigger {
                itemClickListener?.invoke(position, area)
            }
        }
    }

    /**
     * Each holder looks up the two views once, and binds reuse them instead of searching the view
     * tree each time.
     */
    class DoorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvFloorName: TextView = itemView.findViewById(R.id.mTvFloorName)
        val mViewLabel: View = itemView.findViewById<View>(R.id.mViewLabel)
    }
}
