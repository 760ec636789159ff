/*
 * Adapts a list of LightDevice entries to author rows, with a separate empty-state layout chosen
 * by view type. onCreateViewHolder picks the holder class from the view type, and onBindViewHolder
 * branches on that class, so the two must stay in agreement.
 */
package com.quanebex.entrancelib.mvp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quanebex.baselib.data.domain.LightDevice
import com.quanebex.entrancelib.R

class AuthorAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var data: MutableList<LightDevice>? = null

    var onCollectListener: ((LightDevice) -> Unit)? = null

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        // View type -1 selects the shared empty layout, and every other type gets the author row
        // layout.
        return if (p1 == -1) {
            EmptyViewHolder(
                LayoutInflater.from(
                    p0.context
                ).inflate(R.layout.item_empty, p0, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(
                    p0.context
                ).inflate(R.layout.entrance_item_mine_author, p0, false)
            )
        }
    }

    /**
     * Only data entries are counted, and a null list gives zero rows.
     */
    override fun getItemCount(): Int = data?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty holder hides its add button and shows the entrance empty icon. The hint text
        // stays as the layout defines it.
        if (holder is EmptyViewHolder) {
            holder.mBtnAddVideo.visibility = View.GONE
            holder.mIvVideo.setImageResource(R.drawable.icon_entrance_empty)
        } else if (holder is ViewHolder) {
            data?.let {
                val device = it[position]

            }
        }
    }

    /**
     * Holds the author row's six views, each looked up once per inflated row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mIvHead = itemView.findViewById<ImageView>(R.id.mIvHead)
        val mTvTitle = itemView.findViewById<TextView>(R.id.mTvTitle)
        val mTvTime = itemView.findViewById<TextView>(R.id.mTvTime)
        val mTvSystem = itemView.findViewById<TextView>(R.id.mTvSystem)
        val mTvUseTime = itemView.findViewById<TextView>(R.id.mTvUseTime)
        val mTvState = itemView.findViewById<TextView>(R.id.mTvState)
    }

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBtnAddVideo = itemView.findViewById<Button>(R.id.mBtnAddVideo)
        val mTvHint = itemView.findViewById<TextView>(R.id.mTvHint)
        val mIvVideo = itemView.findViewById<ImageView>(R.id.mIvVideo)
    }
}
