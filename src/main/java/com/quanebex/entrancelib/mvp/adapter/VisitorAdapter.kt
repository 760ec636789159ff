/*
 * Shows VisitorHistory entries as rows with the guest name and visit time. Each row has an again
 * button that passes its entry to onItemListener. The item count follows data directly, so a null
 * list shows nothing. An EmptyViewHolder with hint text and an empty-state image is also defined
 * for view type -1.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quanebex.baselib.ext.clickWithTrigger
import com.quanebex.entrancelib.R
import com.quanebex.entrancelib.data.domain.VisitorHistory

class VisitorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<VisitorHistory>? = null
    var hint: String = "当前还没有收藏门禁哦~"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == -1) {
            EmptyViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_empty, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.entrance_item_visitor_history, parent, false)
            )
        }
    }

    /**
     * A null list counts as zero rows, so data must be assigned and the adapter notified before
     * any rows appear.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is EmptyViewHolder) {
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_entrance_empty)
            holder.mTvHint.text = hint
        } else if (holder is ViewHolder) {
            // Binding reads the entry at this position from the current list, so the list must not
            // shrink without notifying the adapter.
            data?.get(position)?.apply {
                holder.mTvName.text = guestName
                holder.mTvTime.text = visitTime
                // Set again on each bind, so the button always reports the entry currently shown.
                holder.mBtnAgain.clickWithTrigger {
                    onItemListener?.invoke(this)
                }
            }
        }
    }

    /**
     * Set by the owner to react to the again button; while it is null, taps do nothing.
     */
    var onItemListener: ((VisitorHistory) -> Unit?)? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mTvName: TextView = itemView.findViewById(R.id.mTvName)
        val mTvTime: TextView = itemView.findViewById(R.id.mTvTime)
        val mBtnAgain = itemView.findViewById<Button>(R.id.mBtnAgain)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo: Button = itemView.findViewById(R.id.mBtnAddVideo)
        val mTvHint: TextView = itemView.findViewById(R.id.mTvHint)
        val mIvVideo: ImageView = itemView.findViewById(R.id.mIvVideo)
    }
}
